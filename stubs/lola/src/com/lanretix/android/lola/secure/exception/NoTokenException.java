// Stand-in for the LOLa SDK (au ID sign-in): thrown when no token is held. No sign-in service is rebuilt.
package com.lanretix.android.lola.secure.exception;

public class NoTokenException extends LOLaException {
    public NoTokenException(String message) {
        super(message);
    }
}
