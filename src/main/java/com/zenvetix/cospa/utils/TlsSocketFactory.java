/*
 * Wraps another SSLSocketFactory so that every socket it creates passes through enableTls before
 * it is returned. Cipher suite queries pass straight through to the delegate. Protocols that are
 * already enabled stay enabled; the wrapper only adds listed versions that the socket supports, so
 * it never turns a protocol off.
 */
package com.zenvetix.cospa.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Hands every socket on from another factory with TLS 1.1, 1.2 and 1.3 switched on where the
 * platform has them (older Android versions leave 1.1/1.2 off by default).
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * A version the socket does not support is skipped, so listing TLSv1.3 has no effect where the
     * platform lacks it.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.1", "TLSv1.2", "TLSv1.3");
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * A socket that is not an SSLSocket is returned untouched. Example: enabled [TLSv1] with
     * supported [SSLv3, TLSv1, TLSv1.1, TLSv1.2] becomes enabled [TLSv1, TLSv1.1, TLSv1.2].
     */
    private static Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // A copy is needed because the list must grow, and a list from Arrays.asList has a
            // fixed size.
            List<String> enabled = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String protocol : ssl.getSupportedProtocols()) {
                if (PROTOCOLS.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
