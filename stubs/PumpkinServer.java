/*
 * Stand-in for the game's server scripts (read_pump.cgi, write_pump.cgi, read_star.cgi,
 * write_star.cgi, mark_clear.cgi, messageForm.cgi); the real server is not rebuilt. It also serves
 * the document-base files from web/ and pumpkin.jar from target/, and keeps its state in memory.
 * Run from the project root: java stubs/PumpkinServer.java [port]   (port 8080 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * All requests go through the single synchronized handle, one at a time. The high-score list, kept
 * in descending order at ten entries, is returned by read_pump.cgi and after each write_pump.cgi
 * insert. Stars are web/star.txt plus posted lines, mark_clear.cgi prints the score, and other
 * names are files from web/ or target/.
 */
public class PumpkinServer {
  static final List<Integer> highScores = new ArrayList<>(List.of(5000, 4500, 4000, 3500, 3000, 2500, 2000, 1500, 1000, 500));
  static final List<String> stars = new ArrayList<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", PumpkinServer::handle);
    server.start();
    System.out.println("PumpkinServer listening on http://localhost:" + port + "/");
  }

  static synchronized void handle(HttpExchange ex) throws IOException {
    String name = ex.getRequestURI().getPath().substring(1);
    String posted = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    posted = posted.startsWith("string=") ? posted.substring(7).trim() : posted;
    String type = "text/plain";
    byte[] reply;
    switch (name) {
      case "write_pump.cgi":
        int score = Integer.parseInt(posted);
        int at = 0;
        while (at < highScores.size() && highScores.get(at) > score) at++;
        highScores.add(at, score);
        highScores.remove(highScores.size() - 1);
        // fall through: the reply is the whole list
      case "read_pump.cgi":
        reply = lines(highScores);
        break;
      case "write_star.cgi":
        stars.add(posted);
        reply = "OK\n".getBytes();
        break;
      case "read_star.cgi":
        List<String> all = new ArrayList<>(Files.readAllLines(Path.of("web", "star.txt")));
        all.addAll(stars);
        reply = lines(all);
        break;
      case "mark_clear.cgi":
        System.out.println("clear marked: " + posted);
        reply = "OK\n".getBytes();
        break;
      case "messageForm.cgi":
        type = "text/html; charset=UTF-8";
        reply = ("<html><body><form method=\"post\" action=\"messageForm.cgi\">"
            + "<p>GAME CLEAR! Leave a comment:</p><input name=\"comment\"><input type=\"submit\"></form></body></html>\n").getBytes(StandardCharsets.UTF_8);
        break;
      default:
        Path file = name.equals("pumpkin.jar") ? Path.of("target", name) : Path.of("web", name);
        if (name.contains("..") || !Files.isRegularFile(file)) {
          ex.sendResponseHeaders(404, -1);
          ex.close();
          return;
        }
        type = name.endsWith(".jnlp") ? "application/x-java-jnlp-file"
            : name.endsWith(".gif") ? "image/gif" : name.endsWith(".au") ? "audio/basic" : "application/octet-stream";
        reply = Files.readAllBytes(file);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, reply.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(reply);
    }
  }

  static byte[] lines(List<?> items) {
    StringBuilder sb = new StringBuilder();
    for (Object item : items) sb.append(item).append('\n');
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }
}
