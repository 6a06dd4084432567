package com.selremex.sociocalyx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the feed servers, which can't be reached here: an HTTP proxy on localhost that the
 * JVM's proxy settings point the app at. It answers each request with the file at
 * folder/host/path (the query left out), or 404 when there is none. https arrives as CONNECT and
 * is answered over TLS with the keystore that the build makes with keytool (javax.net.ssl.keyStore).
 */
public class FeedServer implements Runnable {

	private final File folder;
	private final ServerSocket serverSocket;
	private final SSLSocketFactory tls;

	/** Starts a server over folder and points the JVM's http and https proxy settings at it. */
	public static FeedServer start(File folder) throws Exception {
		FeedServer server = new FeedServer(folder);
		Thread thread = new Thread(server, "feed-server");
		thread.setDaemon(true);
		thread.start();
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.serverSocket.getLocalPort()));
		}
		return server;
	}

	private FeedServer(File folder) throws Exception {
		this.folder = folder;
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
	}

	@Override
	public void run() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				Thread connection = new Thread(() -> serve(socket), "feed-server-connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			Socket stream = socket;
			String[] request = readRequest(socket);
			if (request == null) {
				return; // a connection that sends no request, such as URLConnection.connect()'s
			}
			String target = request[1];
			if (request[0].equals("CONNECT")) {
				String host = target.substring(0, target.lastIndexOf(':'));
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, socket.getPort(), true);
				ssl.setUseClientMode(false);
				stream = ssl;
				request = readRequest(ssl);
				if (request == null) {
					return;
				}
				target = "https://" + host + request[1];
			}
			URI address = URI.create(target);
			File file = new File(folder, address.getHost() + address.getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			OutputStream out = stream.getOutputStream();
			out.write(((file.isFile() ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
					+ "\r\nContent-Type: application/rss+xml\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The request line's words, with the headers read past, or null when none comes. */
	private static String[] readRequest(Socket socket) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		for (String header = reader.readLine(); header != null && !header.isEmpty(); header = reader.readLine()) {
		}
		return line.split(" ");
	}
}
