/*
 * Extends the HttpClient SSLSocketFactory so that its sockets come from its own SSLContext. The
 * KeyStore constructor builds a TLS context whose trust managers come from the default
 * TrustManagerFactory, set up with the given store. The other constructor takes a ready-made
 * context. The four-argument createSocket layers TLS over an existing socket and then runs the
 * parent's hostname verifier. The no-argument createSocket returns an unconnected socket from the
 * context.
 */
package com.quanelix.application.ebanking_activities.enrollement;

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
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * Field initializers run after the super call and before each constructor body, so both
	 * constructors create this TLS context. The SSLContext constructor then replaces it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Validate server certificates against the given trust store (system default when null)
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(truststore);
		// A null key manager array and a null SecureRandom leave those choices to the platform
		// defaults.
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// If the host name does not match the certificate, verify throws an SSLException, which
		// reaches the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns a socket that is not yet connected, from the context's factory, without calling
		// the hostname verifier.
		return sslContext.getSocketFactory().createSocket();
	}

	public TrustAllSocketFactory(SSLContext sslContext)
			throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, UnrecoverableKeyException {
		// The cast selects the parent's KeyStore constructor. This constructor uses the supplied
		// context as given, with no trust manager setup of its own.
		super((KeyStore) null);
		this.sslContext = sslContext;
	}

}
