/*
 * Builds an HTTP client whose https connections open in two steps. A plain TCP connection comes
 * first, then TLS is layered on it with the platform's default SSL socket factory.
 * getNewHttpClient registers the layering factory under "https" in the connection manager's
 * registry, so every https request goes through connectSocket and then createLayeredSocket.
 */
package com.zentanor.ewallet.conn;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

//This File makes the HttpClient the requests are sent with: https over the platform's trust store, with the host name checked.
public class SSL {
	Context context;
	
	public SSL(Context c) {
		context = c;
	}
	
	/**
	 * Each call makes a new client with its own connection pool; "http" connections stay
	 * unencrypted.
	 */
	public HttpClient getNewHttpClient() {
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new HttpsSocketFactory())
				.build();
		return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(registry)).build();
	}
	
	// httpclient's own SSLConnectionSocketFactory clashes with the platform's org.apache.http classes, so TLS is layered here.
	static class HttpsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// super opens the TCP connection and applies the connect timeout before TLS starts.
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}
		
		/**
		 * Also the hook httpclient calls to put TLS on an already open connection, such as a proxy
		 * tunnel.
		 */
		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose true means closing the TLS socket also closes the plain socket under it;
			// target is the peer host name.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			// With "HTTPS" endpoint identification, the handshake fails when the server
			// certificate does not match target.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			// Handshaking here makes a certificate or host name failure throw IOException at
			// connect time, not on the first write.
			ssl.startHandshake();
			return ssl;
		}
	}
}
