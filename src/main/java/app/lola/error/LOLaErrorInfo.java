/*
 * Login-side error descriptor. fromException maps a LOLaException to a shared ErrorCatalog entry
 * by testing its type in a fixed order and then switching on that type's code. toResult turns the
 * chosen entry into a LoginFacade.ErrorResult. Callers pick an entry first, then call toResult on
 * it with a category and an optional log instance; logInstance also steers one ServerException
 * case.
 */
package app.lola.error;

import androidx.annotation.NonNull;

import app.format.ErrorFormat;

import app.util.StringChecks;

import app.auth.LoginFacade;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.NoTokenException;
import com.lanretix.android.lola.secure.exception.RequestException;
import com.lanretix.android.lola.secure.exception.SecureStorageException;
import com.lanretix.android.lola.secure.exception.ServerException;
import com.lanretix.android.lola.secure.exception.UnexpectedException;
import com.lanretix.android.lola.secure.exception.UnexpectedServerException;

public final class LOLaErrorInfo {
    public final String code;
    public final String message;
    /**
     * toResult passes this straight into ErrorResult, so it is the numeric outcome callers see.
     */
    public final int status;
    public final String detail;

    public LOLaErrorInfo(String code, String message, int status, String detail) {
        this.code = code;
        this.status = status;
        this.message = message;
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Branches are tested top to bottom with instanceof, so an exception that is an instance of
     * two listed classes takes the first matching branch.
     */
    public static LOLaErrorInfo fromException(@NonNull LOLaException ex, @NonNull String logInstance) {
        LOLaErrorInfo result = ErrorCatalog.SYSTEM_ERROR_01_00;
        String code;

        if (ex instanceof RequestException) {
            result = ErrorCatalog.SERVER_CONNECT_FAILED_01_00;
        } else if (ex instanceof ServerException) {
            code = ((ServerException) ex).getErrorCode();
            result = ErrorCatalog.SYSTEM_ERROR_02;
            // A String switch calls hashCode on the code, so a null error code throws
            // NullPointerException; any code not listed keeps SYSTEM_ERROR_02.
            switch (code) {
                case "HNY50003":
                    result = ErrorCatalog.TIME_CHANGED_A;
                    break;
                case "HNY41003":
                case "HNY41004":
                    result = ErrorCatalog.RELOGIN_52;
                    break;
                case "HNY30001":
                    // Example: code HNY30001 with logInstance "04" gives RELOGIN_52, while with
                    // "01" it stays SYSTEM_ERROR_02.
                    if (logInstance.equals("05") || logInstance.equals("04"))
                        result = ErrorCatalog.RELOGIN_52;
                    break;
            }
        } else if (ex instanceof UnexpectedServerException) {
            switch (((UnexpectedServerException)ex).getStatusCode()) {
                case 1:
                    result = ErrorCatalog.SYSTEM_ERROR_01_01;
                    break;
                case 2:
                    result = ErrorCatalog.SYSTEM_ERROR_01_02;
                    break;
                case 3:
                    result = ErrorCatalog.SYSTEM_ERROR_01_03;
                    break;
                case 4:
                    result = ErrorCatalog.SERVER_CONNECT_FAILED_01_01;
                    break;
            }
        } else if (ex instanceof SecureStorageException) {
            switch (((SecureStorageException)ex).getErrorCode()) {
                case 1:
                    result = ErrorCatalog.SYSTEM_ERROR_01_04;
                    break;
                case 2:
                    result = ErrorCatalog.SYSTEM_ERROR_01_05;
                    break;
                case 3:
                    result = ErrorCatalog.SYSTEM_ERROR_55;
                    break;
                case 4:
                    result = ErrorCatalog.SYSTEM_ERROR_01_06;
                    break;
                case 5:
                    result = ErrorCatalog.SYSTEM_ERROR_01_07;
                    break;
                default:
                    result = ErrorCatalog.SYSTEM_ERROR_01_08;
                    break;
            }
        } else if (ex instanceof NoTokenException) {
            result = ErrorCatalog.SYSTEM_ERROR_56;
        } else if (ex instanceof UnexpectedException) {
            int type = ((UnexpectedException) ex).getCode();
            int detail = ((UnexpectedException) ex).getDetailCode();
            result = ErrorCatalog.SYSTEM_ERROR_01_12;
            // Example: getCode 2 with getDetailCode 1 gives SYSTEM_ERROR_01_09, and with detail 7
            // it gives SYSTEM_ERROR_01_10; the detail code is ignored for other codes.
            switch (type) {
                case 2:
                    result = detail == 1 ? ErrorCatalog.SYSTEM_ERROR_01_09 : ErrorCatalog.SYSTEM_ERROR_01_10;
                    break;
                case 3:
                    result = ErrorCatalog.SYSTEM_ERROR_01_11;
                    break;
            }
        }
        return result;
    }

    /**
     * Builds the full code with ErrorFormat.buildCode from the category and this entry's code,
     * status and detail. With a non-empty logInstance the message is the entry text followed by
     * the instance in parentheses, such as the text plus "(05)"; otherwise formatMessage combines
     * the text with the built code. The ErrorResult always carries this.status.
     */
    public LoginFacade.ErrorResult toResult(String category, String logInstance) {
        String errorCode = ErrorFormat.buildCode(category , this.code, this.status, this.detail);
        String errorMessage;
        if (StringChecks.isNotEmpty(logInstance)){
            errorMessage = String.format("%s(%s)", this.message, logInstance);
        } else {
            errorMessage = ErrorFormat.formatMessage(this.message, errorCode);
        }
        return new LoginFacade.ErrorResult(this.status, errorMessage);
    }

}
