package de.ixrolix.renbebex;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the web application once per test run, as the README's start does (web.xml, Spring context,
 * Jersey servlet), on a free port of localhost, under the profile given by -Dtest.profile (mock).
 */
public final class WebAppServer {

  private static Server server;
  private static int port;
  private static WebAppContext context;

  /** Status and body of one answer. */
  public static final class Answer {
    public final int status;
    public final String body;

    Answer(int status, String body) {
      this.status = status;
      this.body = body;
    }
  }

  private WebAppServer() {
  }

  private static synchronized void start() throws Exception {
    if (server != null) {
      return;
    }
    System.setProperty("spring.profiles.active", System.getProperty("test.profile", "mock"));
    server = new Server(0);
    context = new WebAppContext(System.getProperty("webapp.dir", "src/main/webapp"), "/");
    context.setParentLoaderPriority(true);
    context.setThrowUnavailableOnStartupException(true);
    server.setHandler(context);
    server.start();
    port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  /** A bean of the running application's Spring context. */
  public static <T> T bean(String name, Class<T> type) throws Exception {
    start();
    return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext()).getBean(name, type);
  }

  /** GET with an Accept header and, if user is not null, HTTP basic login. */
  public static Answer get(String path, String accept, String user, String password) throws Exception {
    start();
    HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    connection.setRequestProperty("Accept", accept);
    if (user != null) {
      String token = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
      connection.setRequestProperty("Authorization", "Basic " + token);
    }
    int status = connection.getResponseCode();
    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
    String body = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
    return new Answer(status, body);
  }

  public static Answer get(String path, String accept) throws Exception {
    return get(path, accept, null, null);
  }
}
