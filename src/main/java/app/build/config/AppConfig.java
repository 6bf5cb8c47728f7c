/*
 * Holds one shared, mutable configuration object, created when the class loads, with a feature
 * flag that starts off, a set of host names that start null and a provider slot that also starts
 * null.
 */
package app.build.config;

import y9.SecureDataEncryptor;

public final class AppConfig {
    /** The Repro SDK's app token; the Repro stand-in takes any. */
    public static final String REPRO_TOKEN = "local-repro-token";

    public static final AppConfig instance;
    public boolean enabled;

    public final Endpoints endpoints;

    public SecureDataEncryptor provider;

    public static final class Endpoints {
        public String apiHost;

        public String authHost;

        public String cdnHost;

        public String logHost;
    }

    static  {
        instance = new AppConfig();
    }

    public AppConfig() {
        super();
        this.enabled = false;
        this.endpoints = new Endpoints();
    }
}
