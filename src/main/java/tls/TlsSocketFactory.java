/*
 * Socket factory that wraps a TLS SSLContext's factory and narrows each created socket to the
 * protocols and cipher suites that both the platform supports and the fixed allowlists name. One
 * instance is built during class loading. Its initialize method picks a context factory, opens a
 * throwaway socket to read the supported lists, intersects those lists with the allowlists and
 * caches the results. Each createSocket overload delegates creation and then passes the socket
 * through applySettings to apply the cached lists.
 */
package tls;

import android.util.Log;

import com.verizon.ads.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A SSLSocketFactory that restricts the introspectionally determined supported protocols to TLSv1.2 and TLSv1.1, and
 * restricts the introspectionally determined supported cipher suites to a fixed list of allowed cipher suites.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private static final Logger log = Logger.getInstance(TlsSocketFactory.class);
    private static final String[] allowedProtocols = new String[]{"TLSv1.1", "TLSv1.2"};
    private static final String[] allowedCipherSuites = new String[]{
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
    };

    /**
     * Fully qualified name of an SslContextFactory implementation to load by reflection. When it
     * is null, or when loading fails, the default factory is used.
     */
    private static String customFactoryClass = null;
    /**
     * Null when initialize failed, in which case getInstance returns null.
     */
    private static volatile TlsSocketFactory instance;

    static {
        instance = new TlsSocketFactory().initialize();
    }

    /**
     * Set by initialize to the intersection of supported and allowed suites.
     * getDefaultCipherSuites and getSupportedCipherSuites both return this same array.
     */
    private String[] enabledCipherSuites = null;
    private String[] enabledProtocols = null;
    private SSLSocketFactory delegate;

    private TlsSocketFactory() {
    }

    /**
     * Returns the entries present in both arrays, with duplicates collapsed and in HashSet order
     * rather than input order. For example, supported {TLSv1, TLSv1.2, TLSv1.3} against allowed
     * {TLSv1.1, TLSv1.2} gives {TLSv1.2}, and no overlap gives an empty array.
     */
    private static String[] intersect(String[] scArray, String[] paArray) {
        HashSet<String> sc = new HashSet<>(Arrays.asList(scArray));
        HashSet<String> pa = new HashSet<>(Arrays.asList(paArray));
        pa.retainAll(sc);
        String[] result = new String[pa.size()];
        return pa.toArray(result);
    }

    /**
     * @return The TlsSocketFactory singleton.
     */
    public static TlsSocketFactory getInstance() {
        return instance;
    }

    private SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SslContextFactory sslContextFactory = null;
        if (customFactoryClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure here,
                // including a class that is not an SslContextFactory, is caught and falls back to
                // the default.
                Class clazz = Class.forName(customFactoryClass);
                sslContextFactory = (SslContextFactory) clazz.newInstance();
            } catch (Exception e) {
                log.e("Could not instantiate custom SSLContextFactory " +
                        "using class = " + customFactoryClass + ", " +
                        "reverting to default.");
            }
        }
        if (sslContextFactory == null) {
            sslContextFactory = new DefaultSslContextFactory();
        }
        return sslContextFactory.createContext("TLS");
    }

    private TlsSocketFactory initialize() {
        if (Logger.isLogLevelEnabled(Log.DEBUG)) log.d("Initializing SSLSocketFactory");
        try {
            SSLContext sslContext = createSslContext();
            if (null != sslContext) {
                delegate = sslContext.getSocketFactory();
                // This unconnected socket exists only to ask the provider what it supports and is
                // closed right after. A failed cast throws into the catch below, so initialize
                // returns null.
                SSLSocket socket = (SSLSocket) delegate.createSocket();
                enabledProtocols = intersect(socket.getSupportedProtocols(), allowedProtocols);
                enabledCipherSuites = intersect(socket.getSupportedCipherSuites(), allowedCipherSuites);
                socket.close();
                if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                    log.d("Protocols enabled: " + Arrays.toString(enabledProtocols));
                    log.d("Cipher suites enabled: " + Arrays.toString(enabledCipherSuites));
                }
                // Only this path returns the instance; every failure path logs an error and
                // returns null.
                return this;
            } else {
                log.e("Failed to instantiate a valid SSLContext.");
            }
        } catch (Exception e) {
            log.e("Failed to initialize SSLSocketFactory", e);
        }
        return null;
    }

    /**
     * Non-SSL sockets are returned unchanged. If setting the lists throws, the error is logged and
     * the socket is still returned with whatever settings were applied before the failure.
     */
    private Socket applySettings(Socket socket) {
        if (socket instanceof SSLSocket) {
            if (Logger.isLogLevelEnabled(Log.DEBUG)) log.d("Setting enabled protocols and cipher suites on secure socket");
            try {
                ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
                ((SSLSocket) socket).setEnabledCipherSuites(enabledCipherSuites);
            } catch (Exception e) {
                log.e("Failed to set secure socket properties - " + e.getMessage());
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket to host and port. autoClose decides whether closing
        // the TLS socket also closes the underlying one.
        return applySettings(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return enabledCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return enabledCipherSuites;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applySettings(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return applySettings(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applySettings(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return applySettings(delegate.createSocket(host, port, localAddress, localPort));
    }

    /**
     * Receives the protocol name ("TLS" from createSslContext) and returns the context whose
     * socket factory becomes the delegate.
     */
    public interface SslContextFactory {
        SSLContext createContext(String protocol)
                throws NoSuchAlgorithmException, KeyManagementException;
    }

    private class DefaultSslContextFactory implements SslContextFactory {
        @Override
        public SSLContext createContext(String protocol)
                throws NoSuchAlgorithmException, KeyManagementException {
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // Null key managers, trust managers and random source make the context fall back to
            // the platform defaults.
            sslContext.init(null, null, null);
            return sslContext;
        }
    }
}
