package y9;

import app.auth.LoginFacade;
import app.auth.lola.LOLaHolder;
import app.lola.error.StorageErrorInfo;

import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.exception.LOLaException;

/**
 * The provider behind AppConfig: encrypts the data that LoginFacade.sendData hands over with the SDK's secure
 * storage. A storage failure is answered with its StorageErrorInfo (category "08"); code 0 carries the result.
 */
public final class SecureDataEncryptor {

    public final LOLaHolder holder;

    public SecureDataEncryptor(LOLaHolder holder) {
        this.holder = holder;
    }

    public LoginFacade.Result2 encrypt(String data) {
        LOLaApi api = holder.api;
        if (api == null) {
            return new LoginFacade.Result2(1, "");
        }
        try {
            return new LoginFacade.Result2(0, api.encrypt(data));
        } catch (LOLaException e) {
            return StorageErrorInfo.fromException(e).toResult("08");
        }
    }
}
