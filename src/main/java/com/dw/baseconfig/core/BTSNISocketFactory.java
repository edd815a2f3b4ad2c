/*
 * Builds TLS sockets for the Apache HTTP client on top of an already connected plain socket,
 * choosing one of three paths on each call. When trustAll is set, or the host contains the fixed
 * domain string on SDK below 23, the socket comes from a private SSLContext whose trust manager
 * hands server checks to the platform's default X509 trust manager. That domain on SDK 23 and up
 * goes to Apache's default factory. Every other host gets a fresh socket from Android's
 * SSLCertificateSocketFactory to the same address, and this class sets SNI and verifies the
 * hostname against a name that CloudCommand.httpDnsHostCache may rewrite.
 */
package com.dw.baseconfig.core;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import com.dw.baseconfig.engine.CloudCommand;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BTSNISocketFactory extends SSLSocketFactory {

	 /**
	  * Initialised in the constructor and used for the trustAll path and for the fixed-domain path
	  * below SDK 23.
	  */
	 SSLContext sslContext = SSLContext.getInstance("TLS");  
	 private boolean trustAll = false;
	public BTSNISocketFactory(KeyStore truststore,boolean trustAll)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		this.trustAll = trustAll;
		// A null KeyStore makes the factory load the platform's default CA store, so defaultTm
		// checks against system roots and not against the truststore passed to super.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
		TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(
                    X509Certificate[] chain,
                    String authType) throws CertificateException {
                defaultTm.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTm.getAcceptedIssuers();
            }
        };
        // Server chains are checked only by defaultTm, and with no key managers no client
        // certificate is offered.
        sslContext.init(null,new TrustManager[]{tm} ,null);
	}

	@Override
    public Socket createSocket() throws IOException {
		// Below API 23 the parent supplies the unconnected socket, and from 23 on Apache's shared
		// default factory does.
		if (Build.VERSION.SDK_INT < 23) {
			return super.createSocket();
		}
		return SSLSocketFactory.getSocketFactory().createSocket();
    }

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		if (this.trustAll) {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		if (!TextUtils.isEmpty(host) && host.contains("qbb6.com")) {
			if (Build.VERSION.SDK_INT < 23) {
				return sslContext.getSocketFactory().createSocket(socket, host,
						port, autoClose);
			}
			return SSLSocketFactory.getSocketFactory().createSocket(socket, host,
						port, autoClose);
		}

		
		// we don't need the connected socket
		final InetAddress address = socket.getInetAddress();
		// Only the peer address is kept, because the returned socket is a new connection to it.
		// The old connection is closed only when autoClose is set; otherwise the caller still owns
		// it.
		if (autoClose)
			socket.close();

		// getDefault(0) gives a factory with no handshake timeout.
		final SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
				.getDefault(0);
		
		SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);
		// Enables every protocol the socket supports, not only the default set.
		ssl.setEnabledProtocols(ssl.getSupportedProtocols());
		
		String dnsHost = host;
		// The HTTP DNS mapping applies only when a hostname verifier is set. For example, a cached
		// entry for host replaces it as dnsHost for SNI and verification, while a missing entry
		// leaves host unchanged.
		if (getHostnameVerifier() != null && CloudCommand.httpDnsHostCache != null) {
			String httpDNS = CloudCommand.httpDnsHostCache.get(host);
			dnsHost = httpDNS == null ? host : httpDNS;
		}

		// enable SNI
		if (Build.VERSION.SDK_INT >= 17)
			sslSocketFactory.setHostname(ssl, dnsHost);
		else {
			// Before API 17 setHostname is looked up by reflection on the socket's class. Any
			// failure leaves SNI off and the handshake goes ahead.
			try {
				Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
				setHostnameMethod.invoke(ssl, dnsHost);
			} catch (Exception e) {
				// SNI not available, continue without it
			}
		}

		// verify hostname -- normally done by Apache HTTP client 
		SSLSession session = ssl.getSession();
		// getSession runs the handshake if it has not run yet, so the peer certificate is
		// available here. A mismatch against dnsHost throws instead of returning the socket, and a
		// null verifier skips the check.
		if (getHostnameVerifier() != null && !getHostnameVerifier().verify(dnsHost, session))
			throw new SSLPeerUnverifiedException("Cannot verify hostname: "+dnsHost);

		return ssl;
	}

}
