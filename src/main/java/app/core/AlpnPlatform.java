/*
 * Sets up ALPN on SSL sockets through reflection. create looks up
 * SSLParameters.setApplicationProtocols and SSLSocket.getApplicationProtocol once, and the
 * instance reuses those Method handles on every call. configureProtocols writes the protocol names
 * into the socket's parameters, and getSelectedProtocol reads back the negotiated protocol.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AlpnPlatform extends TlsPlatform {

    public final Method setProtocolsMethod;
    public final Method getProtocolMethod;

    public AlpnPlatform(Method setProtocolsMethod,
                        Method getProtocolMethod) {
        this.setProtocolsMethod = setProtocolsMethod;
        this.getProtocolMethod = getProtocolMethod;
    }


    /**
     * Returns null instead of throwing when the runtime lacks either method, so callers must check
     * the result before using it.
     */
    public static AlpnPlatform create() {
        try {
            Method setProtocolsMethod =
                    SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
            Method getProtocolMethod = SSLSocket.class.getMethod("getApplicationProtocol");
            return new AlpnPlatform(setProtocolsMethod, getProtocolMethod);
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    @Override
    public void configureProtocols(SSLSocket socket, String hostname, List<ProtocolType> protocols) {
        try {
            SSLParameters parameters = socket.getSSLParameters();

            List<String> names = TlsPlatform.protocolNames(protocols);
            // The String array is wrapped in an Object array so invoke passes it as one argument
            // rather than spreading its elements as separate arguments.
            setProtocolsMethod.invoke(parameters, new Object[] {names.toArray(new String[names.size()])});

            // Edits to the parameters object take effect only once it is passed back to the socket
            // here.
            socket.setSSLParameters(parameters);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            throw new AssertionError();
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        try {
            String protocol = (String) getProtocolMethod.invoke(socket);
            // SSLSocket.getApplicationProtocol returns "" if application protocols values will
            // not be used.
            return (protocol == null || protocol.equals("")) ? null : protocol;
        } catch (IllegalAccessException | InvocationTargetException ignored) {
            throw new AssertionError();
        }
    }
}
