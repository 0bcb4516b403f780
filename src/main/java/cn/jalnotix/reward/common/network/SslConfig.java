/*
 * Wraps a TLS socket factory built on the platform's default trust store and adjusts every socket
 * it hands out. The constructor builds the wrapped factory once. Each createSocket variant
 * forwards to that factory and then passes the result through enableProtocols. The cipher-suite
 * queries are forwarded untouched. createTrustManager is static and can also be called on its own.
 */
package cn.jalnotix.reward.common.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory for the API client: the platform's trusted certificates, and every protocol
 * the platform supports switched on for each socket (older Android versions leave TLS 1.1 and
 * 1.2 off by default).
 */
public class SslConfig extends SSLSocketFactory {

    /**
     * Creates the actual sockets and is never null after construction, because the fallback covers
     * a failed setup.
     */
    private final SSLSocketFactory delegate;

    public SslConfig() {
        SSLSocketFactory factory;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom leave those choices to the provider's
            // defaults.
            context.init(null, new TrustManager[]{createTrustManager()}, null);
            factory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // If the context or trust manager cannot be created, the process-wide default factory
            // is wrapped instead, so construction never throws; protocols are still enabled on its
            // sockets.
            factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        delegate = factory;
    }

    /**
     * The platform's default X509 trust manager.
     */
    public static X509TrustManager createTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the system's default trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when no X509 manager is produced; the constructor catches this and falls
        // back.
        throw new GeneralSecurityException("no X509TrustManager");
    }

    /**
     * Non-SSL sockets are returned untouched. On an SSLSocket, the enabled set becomes the whole
     * supported set.
     */
    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
