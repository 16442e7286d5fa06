/*
 * Adapts an SSLContext to the Apache HttpClient socket-factory type, so connections opened through
 * that client use the context's trust managers. The first constructor builds a TLS context around
 * a PinnedTrustManager; the second takes a context that is ready to use. Layered sockets are
 * created from the context and then checked by the inherited hostname verifier before they are
 * returned.
 */
package com.quanelix.application.utils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    public SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        this.sslContext = SSLContext.getInstance("TLS");
        final PinnedTrustManager trustManager = new PinnedTrustManager();
        sslContext.init(null,  new TrustManager[] { trustManager }, null);
    }

    public TrustAllSocketFactory(SSLContext sslContext) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        super((KeyStore) null);
        SSLContext.getInstance("TLS");
        this.sslContext = sslContext;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A host name mismatch makes verify throw an IOException, so the socket is never returned
        // to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The plain socket is not connected yet and no host is known, so no host name check
        // happens here.
        return sslContext.getSocketFactory().createSocket();
    }
}
