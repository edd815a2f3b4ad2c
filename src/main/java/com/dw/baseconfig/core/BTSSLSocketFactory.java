/*
 * Supplies TLS sockets to the Apache HTTP client, accepting a server certificate when either the
 * platform CA store or the given truststore validates it. The constructor builds two
 * default-algorithm trust managers and wraps them in one that tries the system first and falls
 * back to the store. That wrapper is installed in a private TLS context. Both createSocket
 * overrides take their sockets from that context, so the parent's own trust settings are not used
 * for these calls.
 */
package com.dw.baseconfig.core;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BTSSLSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = SSLContext.getInstance("TLS");

	public BTSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// init(null) loads the system CA store. storeTm below is built from the truststore that is
		// also given to super.
		tmf.init((KeyStore) null);
		final X509TrustManager systemTm = (X509TrustManager) tmf.getTrustManagers()[0];
		TrustManagerFactory storeTmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		storeTmf.init(truststore);
		final X509TrustManager storeTm = (X509TrustManager) storeTmf.getTrustManagers()[0];

		X509TrustManager tm = new X509TrustManager() {

			@Override
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// A CertificateException from the system check is caught and the chain is retried
				// against storeTm. Only when that check also fails does the exception reach the
				// handshake.
				try {
					systemTm.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					storeTm.checkServerTrusted(chain, authType);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};
		// There are no key managers, so no client certificate is sent. A null SecureRandom lets
		// the provider choose its default.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
