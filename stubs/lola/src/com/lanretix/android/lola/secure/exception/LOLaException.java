// Stand-in for the LOLa SDK (au ID sign-in): base of the SDK's exceptions. No sign-in service is rebuilt.
package com.lanretix.android.lola.secure.exception;

public class LOLaException extends Exception {
    public LOLaException(String message) {
        super(message);
    }
}
