package app.tls;

import fc.v_2;

import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Configures and reads the ALPN protocol for a given SSLSocket.
 */
public interface AlpnProvider {
    boolean canHandle(SSLSocket socket);
    String getSelectedProtocol(SSLSocket socket);
    void configureProtocols(SSLSocket socket, String host, List<? extends v_2> protocols);
    boolean isSupported();
}
