// Stand-in for the app's servers (all its hosts): a small HTTP/1.1 server, also an HTTP proxy that answers CONNECT with
// TLS itself, so a JVM whose proxy settings point here reaches it for every URL the app names. Answers by path.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.google.gson.JsonElement;

public class ReplacementServer {
	static final String STORE_PASS = "stubserver";
	private static ReplacementServer shared;

	public final Store store = new Store();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private ServerSocket serverSocket;
	private SSLContext ssl;
	private File keystore;

	public ReplacementServer() {
		CoreApi.register(this);
		HomeApi.register(this);
		FindApi.register(this);
		CalendarApi.register(this);
		PeopleApi.register(this);
		AccountApi.register(this);
		DetailApi.register(this);
		BuyApi.register(this);
		SeatApi.register(this);
		OrderApi.register(this);
	}

	/**
	 * Starts on a free port once per class loader (each Robolectric sandbox has its own) and, at each call, points this
	 * JVM's http(s) proxy and trust store at it, so that the sandbox running now reaches its own server and store.
	 */
	public static synchronized ReplacementServer startShared() throws IOException {
		if (shared == null) {
			ReplacementServer s = new ReplacementServer();
			s.start(0);
			shared = s;
		}
		for (Map.Entry<String, String> e : shared.jvmSettings().entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
		return shared;
	}

	public synchronized void start(int port) throws IOException {
		// The JVM's default SSL context keeps the first trust store it read: a server started later in the same JVM
		// (another Robolectric sandbox) uses the same key.
		String known = System.getProperty("javax.net.ssl.trustStore");
		keystore = known != null && known.endsWith("stubserver.p12") && new File(known).exists() ? new File(known)
				: makeKeystore();
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(keystore);
			ks.load(in, STORE_PASS.toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, STORE_PASS.toCharArray());
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IOException("TLS setup failed", e);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "stubserver-accept");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public synchronized void stop() {
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
	}

	/** Registers the answer of one path (exact, any host, GET or POST). */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The system properties that point a JVM at this server. */
	public Map<String, String> jvmSettings() {
		Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		String port = String.valueOf(port());
		m.put("http.proxyHost", "127.0.0.1");
		m.put("http.proxyPort", port);
		m.put("https.proxyHost", "127.0.0.1");
		m.put("https.proxyPort", port);
		m.put("javax.net.ssl.trustStore", keystore.getAbsolutePath());
		m.put("javax.net.ssl.trustStorePassword", STORE_PASS);
		m.put("javax.net.ssl.trustStoreType", "PKCS12");
		return m;
	}

	/** Runs alone: java -cp target/test-classes:GSON_JAR stubserver.ReplacementServer [port] */
	public static void main(String[] args) throws Exception {
		ReplacementServer s = new ReplacementServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : s.jvmSettings().entrySet()) {
			b.append(" -D").append(e.getKey()).append('=').append(e.getValue());
		}
		System.out.println("Replacement server on 127.0.0.1:" + s.port() + ". Point a JVM at it with:\n" + b.toString().trim());
		Thread.currentThread().join();
	}

	// ---- certificate ----

	/** A self-signed key made by keytool, its SAN naming localhost and every host in the app's sources. */
	private static File makeKeystore() throws IOException {
		File dir = Files.createTempDirectory("stubserver").toFile();
		File ks = new File(dir, "stubserver.p12");
		StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
		for (String host : appHosts()) {
			san.append(",dns:").append(host);
		}
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver", "-ext", san.toString(),
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		byte[] out = readAll(p.getInputStream());
		try {
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed: " + new String(out, "UTF-8"));
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		ks.deleteOnExit();
		dir.deleteOnExit();
		return ks;
	}

	/** Host names of the http:// and https:// literals in src/main/java (below the project's basedir, as surefire sets it, or the working directory). */
	static Set<String> appHosts() throws IOException {
		Set<String> hosts = new TreeSet<String>();
		Pattern url = Pattern.compile("https?://([A-Za-z0-9.-]+)");
		List<File> todo = new ArrayList<File>();
		todo.add(new File(System.getProperty("basedir", "."), "src/main/java"));
		while (!todo.isEmpty()) {
			File f = todo.remove(todo.size() - 1);
			File[] kids = f.listFiles();
			if (kids != null) {
				for (File k : kids) {
					todo.add(k);
				}
			} else if (f.getName().endsWith(".java")) {
				Matcher m = url.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
				while (m.find()) {
					String h = m.group(1);
					if (!h.matches("[0-9.]+") && h.contains(".") && !h.endsWith(".")) {
						hosts.add(h.toLowerCase());
					}
				}
			}
		}
		return hosts;
	}

	// ---- HTTP ----

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "stubserver-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String defaultHost = null;
			while (true) {
				String line = readLine(in);
				if (line == null) {
					break;
				}
				if (line.isEmpty()) {
					continue;
				}
				String[] parts = line.split(" ");
				Request req = new Request();
				req.method = parts[0].toUpperCase();
				readHeaders(in, req);
				if (req.method.equals("CONNECT")) {
					// proxy tunnel for https: answer it, then speak TLS on the same socket
					String authority = parts[1];
					// A CONNECT is not relayed to the host it names, as an HTTP proxy's tunnel
					// would be. The server accepts the tunnel, does the TLS handshake itself with
					// its own key, and then answers the tunnelled requests from its own endpoints.
					// So nothing ever leaves this JVM's machine.
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
					out.flush();
					String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
					SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
					tls.setUseClientMode(false);
					tls.startHandshake();
					socket = tls;
					in = new BufferedInputStream(tls.getInputStream());
					out = tls.getOutputStream();
					defaultHost = host;
					continue;
				}
				req.body = readBody(in, req);
				parseTarget(parts.length > 1 ? parts[1] : "/", req, defaultHost);
				parseBody(req);
				boolean close = "close".equalsIgnoreCase(req.headers.get("connection"))
						|| (parts.length > 2 && parts[2].equals("HTTP/1.0"));
				answer(req, out, close);
				if (close) {
					break;
				}
			}
		} catch (Exception e) {
			// client went away or spoke something else
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void answer(Request req, OutputStream out, boolean close) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		String lower = req.path.toLowerCase();
		Endpoint endpoint = endpoints.get(req.path);
		try {
			Object result;
			if (endpoint != null) {
				result = endpoint.handle(req);
			} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
				// An image path with no registered endpoint still gets an answer. The reply is a
				// generated plain square, never the picture a real host would hold. Its bytes are
				// PNG with type image/png even when the path ends in .jpg, .jpeg or .gif.
				result = placeholderPng(req.path);
			} else {
				status = 404;
				System.err.println("stubserver: 404 " + req);
				result = Replies.fail(404, "no such path: " + req.path);
			}
			if (result instanceof byte[]) {
				type = "image/png";
				body = (byte[]) result;
			} else if (result == null) {
				body = new byte[0];
			} else if (result instanceof String) {
				type = ((String) result).startsWith("<html>") ? "text/html;charset=UTF-8" : type;
				body = ((String) result).getBytes("UTF-8");
			} else if (result instanceof JsonElement) {
				body = result.toString().getBytes("UTF-8");
			} else {
				body = Replies.GSON.toJson(result).getBytes("UTF-8");
			}
		} catch (Exception e) {
			System.err.println("stubserver: " + req + " failed");
			e.printStackTrace();
			status = 500;
			body = Replies.fail(500, String.valueOf(e)).toString().getBytes("UTF-8");
		}
		// The status line has only three reason phrases, for the only statuses this method sets:
		// 200, 404 and 500. The head carries no header beyond Content-Type, Content-Length and
		// Connection.
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		if (!req.method.equals("HEAD")) {
			out.write(body);
		}
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c == -1 && b.size() == 0) {
			return null;
		}
		return b.toString("UTF-8");
	}

	private static void readHeaders(InputStream in, Request req) throws IOException {
		String line;
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				req.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
	}

	private static byte[] readBody(InputStream in, Request req) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
			int size;
			while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				b.write(readN(in, size));
				readLine(in);
			}
			readHeaders(in, new Request()); // trailer
		} else if (req.headers.containsKey("content-length")) {
			b.write(readN(in, Integer.parseInt(req.headers.get("content-length"))));
		}
		return b.toByteArray();
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] buf = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(buf, off, n - off);
			if (r < 0) {
				throw new IOException("body cut short");
			}
			off += r;
		}
		return buf;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int r;
		while ((r = in.read(buf)) > 0) {
			b.write(buf, 0, r);
		}
		return b.toByteArray();
	}

	/** Absolute form (proxy: http://host/path?q) or origin form (/path?q with a Host header). */
	private static void parseTarget(String target, Request req, String defaultHost) {
		String host = req.headers.get("host");
		if (target.startsWith("http://") || target.startsWith("https://")) {
			String rest = target.substring(target.indexOf("//") + 2);
			int slash = rest.indexOf('/');
			host = slash < 0 ? rest : rest.substring(0, slash);
			target = slash < 0 ? "/" : rest.substring(slash);
		}
		if (host == null) {
			host = defaultHost;
		}
		if (host != null && host.contains(":")) {
			host = host.substring(0, host.lastIndexOf(':'));
		}
		req.host = host;
		int q = target.indexOf('?');
		req.path = decode(q < 0 ? target : target.substring(0, q)).replace("//", "/");
		if (q >= 0) {
			parseForm(target.substring(q + 1), req);
		}
	}

	private static void parseBody(Request req) throws IOException {
		String type = req.headers.get("content-type");
		if (req.body.length == 0) {
			return;
		}
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
		} else if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(req.body, "UTF-8"), req);
		}
	}

	private static void parseForm(String form, Request req) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			req.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseMultipart(Request req, String boundary) throws IOException {
		byte[] body = req.body;
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attribute(head, "name");
			if (name != null) {
				if (attribute(head, "filename") != null) {
					req.files.put(name, data);
				} else {
					req.params.put(name, new String(data, "UTF-8"));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String head, String attr) {
		Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- placeholder pictures ----

	/** A 64x64 solid PNG, its colour taken from the path so that pictures differ. */
	static byte[] placeholderPng(String path) throws IOException {
		// The colour is the only thing that varies between paths. Each channel is 64 plus seven
		// bits of the path's hash, so it falls between 64 and 191. Every image is 64x64, whatever
		// size the real picture has.
		int w = 64, h = 64, rgb = path.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				z.write(64 + ((rgb >> 16) & 0x7f));
				z.write(64 + ((rgb >> 8) & 0x7f));
				z.write(64 + (rgb & 0x7f));
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bit, RGB
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(png);
		d.writeInt(data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
