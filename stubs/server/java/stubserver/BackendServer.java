// Stand-in for the app's backend (https://<host>/dingdong-app/...): an in-process server reached as an HTTP proxy. The
// proxy port tunnels CONNECT to its HTTPS side (a self-signed certificate for the app's hosts, made with the JDK's keytool
// once a run; clientSockets() trusts it as a phone trusts the real one) and passes plain requests to its HTTP side,
// which serves files alone: the API answers over TLS only.
// It also stands in for the school-circle site (URLs.SHCOOL_WEB), a page from stubs/server/resources/static.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {
  public static BackendServer current;
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
  static final String[] ROUTE_CLASSES = {"AccountRoutes", "MainRoutes", "ImRoutes", "SchoolRoutes", "ShopRoutes", "PayRoutes"};

  public final Store store;
  final Map<String, byte[]> files = new HashMap<>();
  private final Map<String, Handler> routes = new HashMap<>();
  private final Map<String, String> sms = new HashMap<>();
  private final Random random = new Random();
  /** The hosts the app's URLs name, for the certificate. */
  static final String[] HOSTS = {"api.schoolapp.example", "service.example", "service.app.example", "api.example", "service.school.example",
      "service.dingdong.example", "service.host.example", "service.dingdong-api.example", "service.campus.example", "api.app-service.example",
      "service.school-app.example", "app-server.example", "service.app-server.example", "app-service.example", "img.example"};
  private static KeyStore keys;
  private final HttpServer http;
  private final HttpsServer https;
  private final ServerSocket front;
  private final java.util.concurrent.ExecutorService pool =
      Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });

  private BackendServer(Store store) throws IOException {
    this.store = store;
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(tls(true)));
    for (HttpServer h : new HttpServer[] {http, https}) {
      h.createContext("/", this::serve);
      h.setExecutor(pool);
    }
    front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
  }

  /** The stand-in's key and certificate, made once a run with keytool. */
  private static synchronized KeyStore keys() throws IOException {
    if (keys != null) return keys;
    File f = File.createTempFile("stubserver", ".p12");
    f.delete();
    f.deleteOnExit();
    try {
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub", "-keyalg", "EC",
          "-dname", "CN=stubserver", "-validity", "3650", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", "stubpass",
          "-ext", "SAN=dns:" + String.join(",dns:", HOSTS)).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) throw new IOException("keytool: " + out);
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(f)) { ks.load(in, "stubpass".toCharArray()); }
      return keys = ks;
    } catch (java.security.GeneralSecurityException | InterruptedException e) {
      throw new IOException(e);
    }
  }

  /** The server's TLS context, or a client's that trusts the stand-in's certificate alone. */
  private static SSLContext tls(boolean server) throws IOException {
    try {
      SSLContext c = SSLContext.getInstance("TLS");
      if (server) {
        KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        k.init(keys(), "stubpass".toCharArray());
        c.init(k.getKeyManagers(), null, null);
      } else {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("stub", keys().getCertificate("stub"));
        TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        t.init(trust);
        c.init(null, t.getTrustManagers(), null);
      }
      return c;
    } catch (java.security.GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  /** Sockets that trust the stand-in's certificate, as a phone trusts the real backend's (host names still checked). */
  public static SSLSocketFactory clientSockets() {
    try { return tls(false).getSocketFactory(); } catch (IOException e) { throw new IllegalStateException(e); }
  }

  /** The proxy port: CONNECT is tunnelled to the HTTPS side, any other request passed on to the HTTP side. */
  private void accept() {
    while (!front.isClosed()) {
      try {
        Socket s = front.accept();
        pool.execute(() -> proxy(s));
      } catch (IOException e) {
        return;
      }
    }
  }

  private void proxy(Socket s) {
    try (Socket c = s) {
      InputStream in = c.getInputStream();
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
      boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
      try (Socket back = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort())) {
        if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        else back.getOutputStream().write(head.toByteArray());
        pool.execute(() -> { try { back.getInputStream().transferTo(c.getOutputStream()); } catch (IOException e) { } finally { close(c); } });
        in.transferTo(back.getOutputStream());
      }
    } catch (IOException e) {
      // the client or the server side closed
    }
  }

  private static void close(java.io.Closeable s) { try { s.close(); } catch (IOException e) { } }

  public static BackendServer start() {
    try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
      Map<String, List<Map<String, Object>>> seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
          new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
      BackendServer s = new BackendServer(new Store(seed));
      current = s;
      for (String c : ROUTE_CLASSES) s.register(c);
      s.http.start();
      s.https.start();
      s.pool.execute(s::accept);
      return s;
    } catch (IOException | ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private void register(String name) throws ReflectiveOperationException {
    Class<?> c;
    try { c = Class.forName("stubserver." + name); } catch (ClassNotFoundException e) { return; }
    for (Method m : c.getDeclaredMethods())
      if (m.getParameterCount() == 1 && m.getReturnType() == void.class && m.getParameterTypes()[0] == BackendServer.class) {
        m.setAccessible(true);
        m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.getDeclaredConstructor().newInstance(), this);
        return;
      }
    c.getDeclaredConstructor(BackendServer.class).newInstance(this);
  }

  /** Current time as "yyyy-MM-dd HH:mm:ss". */
  public static String now() { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()); }

  /** The proxy port. */
  public int port() { return front.getLocalPort(); }

  public void stop() { close(front); http.stop(0); https.stop(0); if (current == this) current = null; }

  public void on(String route, Handler h) {
    if (routes.putIfAbsent(route, h) != null) throw new IllegalStateException("duplicate route " + route);
  }

  public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

  synchronized String sendSms(String phone) {
    String code = String.valueOf(100000 + random.nextInt(900000));
    sms.put(phone, code);
    // The code is never texted to the phone, unlike a real SMS gateway; it is only printed here
    // and kept in the map, so tests can read it from the log or through lastSmsCode.
    System.out.println("[stubserver] SMS to " + phone + ": " + code);
    return code;
  }

  /** True once for the code last sent to phone; the code is used up. */
  synchronized boolean takeSms(String phone, String code) {
    if (code == null || !code.equals(sms.get(phone))) return false;
    sms.remove(phone);
    return true;
  }

  /** Keeps bytes and gives the URL they are served at. */
  synchronized String keepFile(String path, byte[] bytes) {
    files.put(path, bytes);
    return "http://img.example/dingdong-app/" + path;
  }

  static String routeOf(String path) {
    int i = path.indexOf("dingdong-app/");
    if (i >= 0) path = path.substring(i + "dingdong-app/".length());
    return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
  }

  private void serve(HttpExchange ex) throws IOException {
    try {
      URI uri = ex.getRequestURI();
      String route = routeOf(uri.getPath());
      if (route.equals("homeschoolcircle/proscenium/Android/householderList.jsp")) route = "static/schoolcircle.html"; // the school-circle site
      byte[] file;
      synchronized (this) { file = files.get(route); }
      if (file == null) file = groupQrCode(route);
      if (file == null && route.startsWith("static/")) file = staticFile(route.substring(7));
      if (file != null) { send(ex, 200, guessType(route), file); return; }
      if (!(ex instanceof HttpsExchange)) { send(ex, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8)); return; }
      Map<String, String> params = new LinkedHashMap<>();
      Map<String, byte[]> parts = new LinkedHashMap<>();
      form(uri.getRawQuery(), params);
      byte[] body = ex.getRequestBody().readAllBytes();
      String ct = ex.getRequestHeaders().getFirst("Content-Type");
      if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, params, parts);
      else if (ct != null && ct.contains("json") && body.length > 0) {
        Map<String, Object> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
        if (m != null) m.forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
      } else form(new String(body, StandardCharsets.UTF_8), params);
      send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer(new Request(route, params, parts, store))).getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private synchronized Map<String, Object> answer(Request r) {
    Map<String, Object> m = new LinkedHashMap<>();
    Handler h = routes.get(r.route);
    try {
      if (h == null) throw new Refuse(404, "接口不存在");
      Object x = h.handle(r);
      if (x instanceof Reply) return ((Reply) x).json;
      Map<String, Object> data = new LinkedHashMap<>();
      data.put("object", x);
      m.put("status", 0);
      m.put("msg", "成功");
      m.put("data", data);
    } catch (Refuse e) {
      m.put("status", e.status);
      m.put("msg", e.getMessage());
      m.put("data", null);
    }
    System.out.println("[stubserver] " + r.route + " " + r.params.keySet() + " -> status " + m.get("status"));
    return m;
  }

  /** For the group whose groupQrCode is served at route: a QR code image of the group's id (as CaptureActivity reads it); else null. */
  private synchronized byte[] groupQrCode(String route) throws IOException {
    for (Map<String, Object> g : store.rows("groups")) {
      if (g.get("groupQrCode") == null || !route.equals(routeOf(URI.create(String.valueOf(g.get("groupQrCode"))).getPath()))) continue;
      BitMatrix m;
      try { m = new QRCodeWriter().encode(String.valueOf(g.get("id")), BarcodeFormat.QR_CODE, 240, 240); } catch (WriterException e) { throw new IllegalStateException(e); }
      BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
      return png(img);
    }
    return null;
  }

  private byte[] staticFile(String name) throws IOException {
    try (InputStream in = BackendServer.class.getResourceAsStream("/static/" + name)) {
      if (in != null) return in.readAllBytes();
    }
    if (!guessType(name).startsWith("image/")) return ("stub file " + name).getBytes(StandardCharsets.UTF_8);
    BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, name.hashCode() & 0xffffff);
    return png(img);
  }

  private static byte[] png(BufferedImage img) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  private static String guessType(String name) {
    String n = name.toLowerCase();
    return n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html;charset=utf-8" : n.matches(".*\\.(jpe?g|gif|bmp|webp)$") ? "image/jpeg"
        : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
  }

  private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(b); }
  }

  private static void form(String s, Map<String, String> params) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
      params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
  }

  private static void multipart(byte[] body, String ct, Map<String, String> params, Map<String, byte[]> files) {
    String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
    String all = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
      int h = part.indexOf("\r\n\r\n");
      if (h < 0) continue;
      String head = part.substring(0, h);
      String content = part.substring(h + 4);
      if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
      java.util.regex.Matcher n = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
      if (!n.find()) continue;
      byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
      if (head.contains("filename=")) files.put(n.group(1), bytes);
      else params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
    }
  }
}
