/*
 * A javax SSLSocketFactory for layering TLS over a connected socket, bound to one Request. The
 * constructor captures the default hostname verifier, an Android SSLCertificateSocketFactory with
 * no handshake timeout, and a TLS context whose trust manager hands server checks to the platform
 * default. createSocket(Socket, ...) picks the private context, certFactory layered over the
 * socket, or a fresh certFactory socket with SNI and hostname verification against an HTTP DNS
 * rewritten name. The cipher suite queries depend on trustAll and on the request's isUseHttpDNS
 * flag.
 */
package com.dw.baseconfig.core;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;

import com.dw.baseconfig.engine.CloudCommand;
import com.dw.cloudcommand.Request;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BTSNIUrlSocketFactory extends SSLSocketFactory {
	/**
	 * May be null. Only the cipher suite methods read it.
	 */
	private Request request;

	private boolean trustAll = false;
	private SSLCertificateSocketFactory certFactory;

	private SSLContext sslContext = SSLContext.getInstance("TLS");
	private HostnameVerifier hostnameVerifier;

	public BTSNIUrlSocketFactory(Request request, boolean trustAll)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
		// Captured once at construction, so a later change to the default verifier is not seen by
		// this instance.
		this.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		this.request = request;
		this.trustAll = trustAll;
		// Shared by every socket this instance makes. Timeout 0 means the handshake has no time
		// limit.
		certFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
				.getDefault(0);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		// Passing a null KeyStore to init loads the platform CA store, so the trust manager below
		// checks server chains only against system roots.
		final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

		// A fresh SecureRandom seeds the context. There are no key managers, so no client
		// certificate is offered.
		sslContext
				.init(null,
						new TrustManager[] { new X509TrustManager() {
							@Override
							public void checkClientTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
							}
				
							@Override
							public void checkServerTrusted(X509Certificate[] chain, String authType)
									throws CertificateException {
								defaultTm.checkServerTrusted(chain, authType);
							}
				
							@Override
							public X509Certificate[] getAcceptedIssuers() {
								return defaultTm.getAcceptedIssuers();
							}
						} }, new SecureRandom());
	}

	/**
	 * Returns an empty array when trustAll is set or the request is flagged isUseHttpDNS.
	 * Otherwise, with or without a request, it returns certFactory's defaults.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		if (trustAll)
			return new String[] {};
		if (request!=null) {
			if(request.isUseHttpDNS){
				return new String[] {};
			}
			return certFactory.getDefaultCipherSuites();
		}
		return certFactory.getDefaultCipherSuites();
	}

	/**
	 * Uses the same branches as getDefaultCipherSuites, applied to the supported list.
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		if (trustAll)
			return new String[] {};
		if (request!=null) {
			if(request.isUseHttpDNS){
				return new String[] {};
			}
			return certFactory.getSupportedCipherSuites();
		}
		return certFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		if (this.trustAll) {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		// Hosts containing the fixed domain string skip the manual SNI path. They use the private
		// context below API 23 and certFactory layered over the given socket from 23 on.
		if (!TextUtils.isEmpty(host) && host.contains("qbb6.com")) {
			if (Build.VERSION.SDK_INT < 23) {
				return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			}
			return certFactory.createSocket(socket, host, port, autoClose);
		}


		// we don't need the connected socket
		final InetAddress address = socket.getInetAddress();
		// Only the peer address survives, since the returned socket is a new connection to it. The
		// given socket is closed only when autoClose is set.
		if (autoClose)
			socket.close();

		SSLSocket ssl = (SSLSocket) certFactory.createSocket(address, port);
		// Turns on every protocol the socket supports.
		ssl.setEnabledProtocols(ssl.getSupportedProtocols());

		String dnsHost = host;
		// For example, host "a" with cache entry "b" uses "b" for SNI and verification. With no
		// entry, or with no verifier, host is kept.
		if (hostnameVerifier != null && CloudCommand.httpDnsHostCache != null) {
			String httpDNS = CloudCommand.httpDnsHostCache.get(host);
			dnsHost = httpDNS == null ? host : httpDNS;
		}

		// enable SNI
		if (Build.VERSION.SDK_INT >= 17)
			certFactory.setHostname(ssl, dnsHost);
		else {
			// Before API 17 setHostname is found by reflection. Any exception is ignored and the
			// connection continues without SNI.
			try {
				Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
				setHostnameMethod.invoke(ssl, dnsHost);
			} catch (Exception e) {
				// SNI not available, continue without it
			}
		}

		// verify hostname -- normally done by Apache HTTP client
		SSLSession session = ssl.getSession();
		// getSession above runs the handshake. If verification fails, SSLPeerUnverifiedException
		// is thrown and the socket is not returned.
		if (hostnameVerifier != null && !hostnameVerifier.verify(dnsHost, session))
			throw new SSLPeerUnverifiedException("Cannot verify hostname: " + dnsHost);

		return ssl;

	}

	@Override
	public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
		return null;
	}
}
