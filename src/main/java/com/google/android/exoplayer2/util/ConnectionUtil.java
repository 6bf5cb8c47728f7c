package com.google.android.exoplayer2.util;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Class holding app-wide HTTP connection timeout and retry settings.
 */
public class ConnectionUtil {
	
	/** HTTP consecutive retry limit */
    public static final int RETRY_LIMIT = 3;
    /** HTTP connect timeout in second */
    public static final int CONNECTION_TIMEOUT = 8;
    /** HTTP read timeout in second */
    public static final int READ_TIMEOUT = 8;
    /** HTTP write timeout in second */
    public static final int WRITE_TIMEOUT = 8;

    /**
     * Returns one shared client. The holder class is initialised on first call, so the client is
     * built once, lazily, under the JVM's class-initialisation lock.
     */
    public static OkHttpClient getOkHttpClient() {
        return ClientHolder.client;
    }

	public static final class ClientHolder {
		public static final OkHttpClient client;

		static {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
			builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
			builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
			// The builder is applied before the client exists, so later callers never see a partly
			// configured client.
			client = builder.build();
		}
	}
    
}
