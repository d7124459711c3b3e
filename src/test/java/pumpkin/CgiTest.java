/*
 * The game played with CGI=true, against the stand-in server started as the README starts it, on
 * a free port, and once with no scripts to answer.
 */
package pumpkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pumpkin.Host.await;
import static pumpkin.Host.click;
import static pumpkin.Host.frames;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The server process, its output and its URL are static, so one server serves every test and its
 * high-score list carries over from test to test; each test gets a fresh Host with CGI on and a
 * fresh Pumpkin.
 */
class CgiTest {
  static Process server;
  /**
   * Every line the server prints, with stderr merged into stdout, is added here by the reader
   * thread while tests poll it through await, so the list is synchronized.
   */
  static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
  static URL base;
  Host host;
  Pumpkin p;

  @BeforeAll
  static void startServer() throws Exception {
    int port;
    // Port 0 makes the system pick a free port, but the socket is closed before the server binds
    // it, so the port is only very likely still free.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    // The launcher runs the single source file from a relative path, so the tests must run from
    // the project root, where the server also finds web/.
    server = new ProcessBuilder(java, "stubs/PumpkinServer.java", String.valueOf(port)).redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
    // Draining the output keeps the child from blocking on a full pipe, and the daemon flag keeps
    // this thread from holding the JVM open.
    Thread reader = new Thread(() -> out.lines().forEach(printed::add));
    reader.setDaemon(true);
    reader.start();
    base = new URL("http://localhost:" + port + "/");
    // No test may connect before the server prints its listening line; await polls 200 times at 50
    // ms, about ten seconds, then fails.
    await(printed, () -> printed.stream().anyMatch(line -> line.contains("listening")));
  }

  @AfterAll
  static void stopServer() {
    server.destroy();
  }

  @BeforeEach
  void start() throws Exception {
    host = new Host(base, true);
    p = Host.start(host);
  }

  static List<String> read(String script) throws Exception {
    try (var in = new URL(base, script).openStream()) {
      return new String(in.readAllBytes()).lines().toList();
    }
  }

  @Test
  void theHighScoreListIsReadAndItsLastLineIsTheLowestQualifyingScore() throws Exception {
    List<String> list = read("read_pump.cgi");
    // Holding the applet's monitor keeps its tick from changing these fields during the checks.
    synchronized (p) {
      assertEquals(list, p.m_vHighScore);
      assertEquals(Integer.parseInt(list.get(list.size() - 1)), p.m_scoreMin);
    }
  }

  @Test
  void withNoScriptsToAnswerPlayStillRunsAndAFailedSendEndsInResult() throws Exception {
    // A file base has no scripts to answer, so reading the list fails; the check below expects the
    // minimum to stay at 500.
    p = Host.start(new Host(new File("web/").toURI().toURL(), true));
    synchronized (p) {
      assertEquals(500, p.m_scoreMin);
      click(p);
    }
    // The wait runs outside the monitor so the run thread can scroll; m_spaceY above 0 shows that
    // play has advanced.
    await(p, () -> p.m_spaceY > 0);
    synchronized (p) {
      p.addScore(600);
      Host.lose(p);
      click(p);
      // await takes the monitor again, which is allowed because it is reentrant, so the tick stays
      // paused until the failed send ends in RESULT with rank 0.
      await(p, () -> p.m_game == Pumpkin.RESULT);
      assertEquals(0, p.m_rankIn);
    }
  }

  @Test
  void aQualifyingScoreIsSentThenRankedAndAClickReplays() throws Exception {
    synchronized (p) {
      click(p);
      p.addScore(2600);
      Host.lose(p);
      click(p);
      // The reply may already have arrived, so either state is accepted here.
      assertTrue(p.m_game == Pumpkin.SENDING || p.m_game == Pumpkin.RESULT);
      await(p, () -> p.m_game == Pumpkin.RESULT);
      // The rank is the 1-based position in the list read back. From the starting list 5000 down
      // to 500, 2600 goes after 3000 at index 5, giving rank 6. A missing entry gives 0, which the
      // next line rules out.
      assertEquals(read("read_pump.cgi").indexOf("2600") + 1, p.m_rankIn);
      assertTrue(p.m_rankIn > 0);
      click(p);
      assertEquals(Pumpkin.READY, p.m_game);
    }
  }

  @Test
  void aLowScoreReplaysWithoutSendingAndTheLostPumpkinIsAStarInTheNextGame() {
    synchronized (p) {
      click(p);
      p.addScore(120);
      Host.lose(p);
      Point lost = p.m_mySelf.getPoint();
      // The lost position is turned into level coordinates by subtracting the scroll, which is
      // where the star must appear in the next game.
      int y = lost.y - p.m_spaceY;
      click(p);
      assertEquals(Pumpkin.READY, p.m_game);
      assertNull(p.m_ComThread);
      assertTrue(p.m_vStar.stream().anyMatch(o -> ((Star) o).m_Rect.getLocation().equals(new Point(lost.x, y))
          && ((Star) o).getBonus() == 12));
    }
  }

  @Test
  void aClearPostsItsScoreToMarkClearAndShowsTheCommentForm() throws Exception {
    synchronized (p) {
      click(p);
      p.addScore(40);
      p.m_scoreMin = 5000;	// a list whose lowest entry the clear does not reach
      p.m_spaceY += 2000;
      frames(p, 2);
      assertEquals(Pumpkin.CLEAR, p.m_game);
      click(p);
      assertEquals(Pumpkin.READY, p.m_game);
      // The posted score is 40 plus the 2000 that a clear adds.
      await(printed, () -> printed.contains("clear marked: 2040"));
      assertEquals(new URL(base, "messageForm.cgi").toString(), host.shown.toString());
      assertEquals("_blank", host.target);
    }
  }
}
