/*
 * Declares hooks on an SSLSocket: applicability and support checks, offering OkHttp protocols for
 * a host, reading the selected one.
 */
package app.tls;

import okhttp3.Protocol;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface AlpnProvider {
    boolean canHandle(SSLSocket socket);
    String getSelectedProtocol(SSLSocket socket);
    void configureProtocols(SSLSocket socket, String host, List<? extends Protocol> protocols);
    boolean isSupported();
}
