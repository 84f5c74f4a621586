// Stands in for the app's backend: the stand-in server. The app names its hosts in full
// (api.example, app-server.example, https://app.example, ...); the client JVM's proxy settings
// send every request here, and for https this server answers CONNECT and speaks TLS itself.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Start with {@code java -cp <classes> standin.BackendServer [port]} (port 8765 by default), run
 * from the project directory. A client in this JVM calls {@link #useFrom(int)}; a client in
 * another JVM takes the same settings as flags:
 *
 * <pre>
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8765
 * -Dhttp.nonProxyHosts= -Djavax.net.ssl.trustStore=target/standin/standin.p12
 * -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12
 * </pre>
 *
 * The key store (self-signed certificate for the app's https hosts) is made by the JDK's keytool
 * on first use; it is also the client's trust store.
 */
public final class BackendServer {

	/** 证书库, 相对于工作目录; 也是客户端的信任库 */
	public static final String KEYSTORE = "target/standin/standin.p12";
	public static final String PASSWORD = "standin";
	static final String TLS_HOST = "app.example";

	private final ServerSocket server;
	private final Backend backend;
	private final SSLSocketFactory tls;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
	private volatile boolean running = true;

	private BackendServer(int port) throws IOException, GeneralSecurityException {
		backend = new Backend();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore());
		try {
			ks.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		tls = context.getSocketFactory();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	/** 在 127.0.0.1:port 上开始服务 (port 0 取一个空闲端口) */
	public static BackendServer start(int port) throws IOException {
		final BackendServer s;
		try {
			s = new BackendServer(port);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.accept();
			}
		}, "standin-accept");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** 停止: 关掉监听和所有连接 */
	public void stop() {
		running = false;
		close(server);
		List<Socket> all;
		synchronized (open) {
			all = new ArrayList<Socket>(open);
		}
		for (int k = 0; k < all.size(); k++)
			close(all.get(k));
	}

	/** 让本 JVM 里的客户端 (HttpURLConnection) 经过 127.0.0.1:port 上的这个服务器 */
	public static void useFrom(int port) throws IOException {
		File ks = keystore();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", ks.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** 证书库; 没有时用 JDK 的 keytool 生成 app 的 https 主机的自签名证书 */
	public static synchronized File keystore() throws IOException {
		File f = new File(KEYSTORE);
		if (f.isFile())
			return f;
		f.getAbsoluteFile().getParentFile().mkdirs();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST
						+ ",dns:api.example,dns:api.app.example,dns:app-server.example,dns:api.appsite.example",
				"-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
		pb.redirectErrorStream(true);
		Process proc = pb.start();
		String output = new String(readAll(proc.getInputStream()), "UTF-8");
		try {
			if (proc.waitFor() != 0 || !f.isFile())
				throw new IOException("keytool failed: " + output);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return f;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		BackendServer s = start(port);
		System.out.println("Stand-in backend listening on 127.0.0.1:" + s.getPort()
				+ " as an HTTP proxy (CONNECT to " + TLS_HOST + " speaks TLS)");
		System.out.println("Client JVM flags: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort()
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.getPort() + " -Dhttp.nonProxyHosts="
				+ " -Djavax.net.ssl.trustStore=" + new File(KEYSTORE).getAbsolutePath()
				+ " -Djavax.net.ssl.trustStorePassword=" + PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
		synchronized (s) {
			s.wait();
		}
	}

	// ---------------------------------------------------------------- 连接

	private void accept() {
		while (running) {
			try {
				final Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(new Runnable() {
					public void run() {
						connection(s);
					}
				}, "standin-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running)
					e.printStackTrace();
			}
		}
	}

	/** 一个连接上的请求, 一个接一个; CONNECT 之后换成 TLS */
	private void connection(Socket plain) {
		Socket s = plain;
		String tunnel = null;
		try {
			while (running) {
				InputStream in = s.getInputStream();
				OutputStream out = s.getOutputStream();
				String line = readLine(in);
				if (line == null)
					break;
				if (line.length() == 0)
					continue;
				String[] rl = line.split(" ");
				Map<String, String> headers = new HashMap<String, String>();
				for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
					int c = h.indexOf(':');
					if (c > 0)
						headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
				if (rl.length != 3) {
					respond(out, 400, "Bad Request", "text/plain", Backend.utf8("bad request line"), false, null);
					break;
				}
				if ("CONNECT".equals(rl[0]) && tunnel == null) {
					System.out.println(line);
					tunnel = rl[1].replaceAll(":443$", "");
					out.write(Backend.utf8("HTTP/1.1 200 Connection established\r\n\r\n"));
					out.flush();
					SSLSocket ssl = (SSLSocket) tls.createSocket(s, tunnel, s.getPort(), true);
					ssl.setUseClientMode(false);
					s = ssl;
					open.add(s);
					continue;
				}
				String target = tunnel != null && rl[1].startsWith("/") ? "https://" + tunnel + rl[1] : rl[1];
				System.out.println(rl[0] + " " + target);
				byte[] body = body(in, out, headers);
				boolean keep = !"HTTP/1.0".equals(rl[2]) && !"close".equalsIgnoreCase(headers.get("connection"))
						&& !"close".equalsIgnoreCase(headers.get("proxy-connection"));
				handle(rl[0], target, headers, body, out, keep);
				if (!keep)
					break;
			}
		} catch (IOException e) {
			// 对方断开或 TLS 握手失败
		} finally {
			close(s);
			close(plain);
			open.remove(s);
			open.remove(plain);
		}
	}

	/** 读请求正文: Content-Length 或 chunked */
	private static byte[] body(InputStream in, OutputStream out, Map<String, String> headers) throws IOException {
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write(Backend.utf8("HTTP/1.1 100 Continue\r\n\r\n"));
			out.flush();
		}
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while (true) {
				String size = readLine(in);
				if (size == null)
					throw new EOFException();
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0)
					break;
				b.write(readFully(in, n));
				readLine(in);
			}
			for (String t = readLine(in); t != null && t.length() > 0; t = readLine(in)) {
				// 跳过尾部头
			}
			return b.toByteArray();
		}
		String length = headers.get("content-length");
		return readFully(in, length == null ? 0 : Integer.parseInt(length.trim()));
	}

	// ---------------------------------------------------------------- 请求

	/** POST 是一次调用 (路径最后一段是方法名); GET 取服务器的文件 */
	private void handle(String method, String target, Map<String, String> headers, byte[] body, OutputStream out,
			boolean keep) throws IOException {
		String path;
		try {
			path = target.startsWith("/") ? new URI("http://x" + target).getPath() : new URI(target).getPath();
		} catch (URISyntaxException e) {
			respond(out, 400, "Bad Request", "text/plain", Backend.utf8("bad uri"), keep, null);
			return;
		}
		if (path == null || path.length() == 0)
			path = "/";
		if ("POST".equals(method)) {
			Map<String, String> form = new HashMap<String, String>();
			Object[] file = new Object[2]; // {名字, 字节}
			String type = headers.get("content-type") == null ? "" : headers.get("content-type");
			if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
				multipart(body, boundary(type), form, file);
			else
				urlencoded(new String(body, "UTF-8"), form);
			String params = form.get("params");
			String answer = backend.call(path.substring(path.lastIndexOf('/') + 1),
					Json.object(params == null ? "" : params), (byte[]) file[1], (String) file[0]);
			if (answer == null)
				respond(out, 404, "Not Found", "text/plain", Backend.utf8("no such method"), keep, null);
			else
				respond(out, 200, "OK", answer.startsWith("{") ? "application/json; charset=utf-8"
						: "text/plain; charset=utf-8", Backend.utf8(answer), keep, null);
		} else if ("GET".equals(method) || "HEAD".equals(method)) {
			Object[] f = backend.file(path);
			if (f == null) {
				respond(out, 404, "Not Found", "text/plain", Backend.utf8("not found"), keep, null);
				return;
			}
			// HEAD gets an empty body here and `Content-Length: 0`. An HTTP server normally
			// reports the length that the matching GET would return, so a client reading that
			// header from HEAD sees 0 instead of the file size.
			byte[] data = "HEAD".equals(method) ? new byte[0] : (byte[]) f[1];
			String range = headers.get("range");
			int from = 0;
			// Only the open-ended form `bytes=N-` is read. Suffix ranges, closed ranges and
			// several ranges are ignored, and the whole file is sent with status 200, which HTTP
			// allows. A start at or past the end also falls through to the full 200 answer, where
			// an HTTP server would answer 416 Range Not Satisfiable. For example, `bytes=500-` on
			// a 300-byte file returns all 300 bytes.
			if (range != null && range.matches("bytes=\\d+-"))
				from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from > 0 && from < data.length)
				respond(out, 206, "Partial Content", (String) f[0], Arrays.copyOfRange(data, from, data.length), keep,
						"Content-Range: bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			else
				respond(out, 200, "OK", (String) f[0], data, keep, null);
		} else {
			// This 405 answer carries no `Allow` header. HTTP requires a server sending 405 to
			// list the methods it accepts, here POST, GET and HEAD.
			respond(out, 405, "Method Not Allowed", "text/plain", Backend.utf8("method not allowed"), keep, null);
		}
	}

	private static void respond(OutputStream out, int status, String reason, String type, byte[] body, boolean keep,
			String extra) throws IOException {
		StringBuilder h = new StringBuilder();
		h.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
		h.append("Content-Type: ").append(type).append("\r\n");
		h.append("Content-Length: ").append(body.length).append("\r\n");
		h.append("Connection: ").append(keep ? "keep-alive" : "close").append("\r\n");
		if (extra != null)
			h.append(extra).append("\r\n");
		h.append("\r\n");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(h.toString().getBytes("ISO-8859-1"));
		b.write(body);
		out.write(b.toByteArray());
		out.flush();
	}

	private static void urlencoded(String text, Map<String, String> form) throws IOException {
		String[] pairs = text.split("&");
		for (int k = 0; k < pairs.length; k++) {
			int eq = pairs[k].indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pairs[k].substring(0, eq), "UTF-8"),
						URLDecoder.decode(pairs[k].substring(eq + 1), "UTF-8"));
		}
	}

	private static String boundary(String type) {
		int at = type.indexOf("boundary=");
		if (at < 0)
			return "";
		String b = type.substring(at + 9).split(";")[0].trim();
		return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
	}

	/** multipart/form-data: 文字字段进 form, 带文件名的部分进 file */
	private static void multipart(byte[] body, String boundary, Map<String, String> form, Object[] file)
			throws IOException {
		byte[] delim = Backend.utf8("\r\n--" + boundary);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, Backend.utf8("\r\n\r\n"), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = attribute(head, "name"), fileName = attribute(head, "filename");
			if (fileName != null) {
				file[0] = fileName;
				file[1] = content;
			} else if (name != null) {
				form.put(name, new String(content, "UTF-8"));
			}
			pos = next + 2;
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf("; " + key + "=\"");
		if (at < 0)
			at = head.indexOf(";" + key + "=\"");
		if (at < 0)
			return null;
		int start = head.indexOf('"', at) + 1;
		return head.substring(start, head.indexOf('"', start));
	}

	// ---------------------------------------------------------------- 字节

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** 读一行 (到 LF, 去掉 CR); 流结束时为 null. 一次一个字节, 不多读正文或 TLS 的数据 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String line = b.toString("UTF-8");
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0)
				throw new EOFException();
			off += r;
		}
		return b;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int r = in.read(buf); r >= 0; r = in.read(buf))
			b.write(buf, 0, r);
		return b.toByteArray();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// 已经关了
		}
	}
}
