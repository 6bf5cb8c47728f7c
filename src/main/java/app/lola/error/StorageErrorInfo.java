/*
 * Storage-side descriptor: fromException picks an ErrorCatalog storage entry from an
 * UnexpectedException or a SecureStorageException, and toResult turns the entry into a
 * LoginFacade.ErrorResult with its status.
 */
package app.lola.error;

import androidx.annotation.NonNull;

import app.format.ErrorFormat;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.SecureStorageException;
import com.lanretix.android.lola.secure.exception.UnexpectedException;

import app.auth.LoginFacade;

public final class StorageErrorInfo {
    public final String code;
    public final String message;
    public final int status;
    public final String detail;

    public StorageErrorInfo(String code, String message, int status, String detail) {
        this.code = code;
        this.status = status;
        this.message = message;
        this.detail = detail;
    }

    public static StorageErrorInfo fromException(@NonNull LOLaException ex) {
        // This default is kept for any other exception type and for an UnexpectedException whose
        // getCode is not 1.
        StorageErrorInfo result = ErrorCatalog.STORAGE_STATUS_7;

        if (ex instanceof UnexpectedException) {
            int type = ((UnexpectedException) ex).getCode();
            if (type == 1)
                result = ErrorCatalog.STORAGE_STATUS_8;
        } else if (ex instanceof SecureStorageException) {
            // Error code 3 yields status 10. Codes 1, 2, 4 and 5, and then any other code, yield
            // status 9 with details 01, 02, 03, 04 and 05 in that order.
            switch (((SecureStorageException)ex).getErrorCode()) {
                case 1:
                    result = ErrorCatalog.SYSTEM_ERROR_01;
                    break;
                case 2:
                    result = ErrorCatalog.SYSTEM_ERROR_022;
                    break;
                case 3:
                    result = ErrorCatalog.SYSTEM_ERROR_10;
                    break;
                case 4:
                    result = ErrorCatalog.SYSTEM_ERROR_03;
                    break;
                case 5:
                    result = ErrorCatalog.SYSTEM_ERROR_04;
                    break;
                default:
                    result = ErrorCatalog.SYSTEM_ERROR_05;
                    break;
            }
        }
        return result;
    }

    public LoginFacade.ErrorResult toResult(String errorCode) {
        String errorCodeAll = ErrorFormat.buildCode(errorCode, this.code, this.status, this.detail);
        String errorMessage;
        // An empty entry message gives an empty result message instead of going through
        // formatMessage; the status passes through either way.
        if (!this.message.equals("")) {
            errorMessage = ErrorFormat.formatMessage(this.message, errorCodeAll);
        } else {
            errorMessage = "";
        }
        return new LoginFacade.ErrorResult(this.status, errorMessage);
    }
}
