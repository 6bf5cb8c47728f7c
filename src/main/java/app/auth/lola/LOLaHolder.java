package app.auth.lola;

import android.net.Network;

import androidx.annotation.NonNull;

import app.lola.error.ErrorCatalog;
import app.lola.error.LOLaErrorInfo;

import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.RequestObjectParam;
import com.lanretix.android.lola.secure.exception.LOLaException;

/**
 * The one LOLa SDK instance of the app, set up by the SDK client's init. Each call maps an SDK failure to its
 * LOLaErrorInfo; with no api set up, the calls answer SYSTEM_ERROR_01_00.
 */
public final class LOLaHolder {

    private static final LOLaHolder instance = new LOLaHolder();

    /** Null until the SDK client is initialised. */
    public LOLaApi api;

    private LOLaHolder() {
    }

    public static LOLaHolder getInstance() {
        return instance;
    }

    /** Drops the carrier number kept from an earlier lookup. */
    public synchronized void clearCachedMdn() {
        if (api != null) {
            api.clearMdn();
        }
    }

    /** Checks the app with the SDK; LOGIN_DEFAULT (status 0) when it may go on. */
    public synchronized MdnResult verifyApplication() {
        if (api == null) {
            return new MdnResult(ErrorCatalog.SYSTEM_ERROR_01_00);
        }
        try {
            api.verifyApplication();
            return new MdnResult(ErrorCatalog.LOGIN_DEFAULT);
        } catch (LOLaException e) {
            return new MdnResult(LOLaErrorInfo.fromException(e, ""));
        }
    }

    /** Looks the carrier number up over the given (cellular) network. */
    public synchronized MdnResult getMdnByIP(Network network) {
        if (api == null) {
            return new MdnResult(ErrorCatalog.SYSTEM_ERROR_01_00);
        }
        try {
            api.getMdnByIp(network);
            return new MdnResult(ErrorCatalog.LOGIN_DEFAULT);
        } catch (LOLaException e) {
            return new MdnResult(LOLaErrorInfo.fromException(e, ""));
        }
    }

    /** Signs a request object for the authorization request, with key id kid. */
    public synchronized RequestObjectResult createRequestObject(RequestObjectParam param, int kid) {
        if (api == null) {
            return new RequestObjectResult(ErrorCatalog.SYSTEM_ERROR_01_00, null);
        }
        try {
            return new RequestObjectResult(ErrorCatalog.LOGIN_DEFAULT, api.createRequestObject(param, kid));
        } catch (LOLaException e) {
            return new RequestObjectResult(LOLaErrorInfo.fromException(e, ""), null);
        }
    }

    public static final class MdnResult {
        private final LOLaErrorInfo errorInfo;

        public MdnResult(@NonNull LOLaErrorInfo errorInfo) {
            this.errorInfo = errorInfo;
        }

        public LOLaErrorInfo getErrorInfo() {
            return errorInfo;
        }
    }

    public static final class RequestObjectResult {
        public final LOLaErrorInfo errorInfo;
        public final String requestObject;

        public RequestObjectResult(@NonNull LOLaErrorInfo errorInfo, String requestObject) {
            this.errorInfo = errorInfo;
            this.requestObject = requestObject;
        }
    }
}
