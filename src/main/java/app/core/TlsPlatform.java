/*
 * Abstracts how application protocols are offered on and read back from a TLS socket;
 * protocolNames turns ProtocolType values into their protocol strings for such calls.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

/** Sets and reads the application protocols of a TLS socket. */
public abstract class TlsPlatform {

    public abstract void configureProtocols(SSLSocket socket, String hostname, List<ProtocolType> protocols);

    public abstract String getSelectedProtocol(SSLSocket socket);

    public static List<String> protocolNames(List<ProtocolType> protocols) {
        // Sized to the input; the input order is kept, and an empty input gives an empty list.
        List<String> names = new ArrayList<>(protocols.size());
        for (ProtocolType protocol : protocols) {
            names.add(protocol.protocol);
        }
        return names;
    }
}
