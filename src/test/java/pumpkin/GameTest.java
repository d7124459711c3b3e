/*
 * The game played without CGI, with the project's web/ folder as the document base, then the rules
 * that play rests on.
 */
package pumpkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pumpkin.Host.click;
import static pumpkin.Host.frames;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from a new applet loaded from web/ with CGI off, so no high scores are read
 * from a server.
 */
class GameTest {
  Host host;
  Pumpkin p;

  @BeforeEach
  void start() throws Exception {
    host = new Host(new File("web/").toURI().toURL(), false);
    p = Host.start(host);
  }

  @Test
  void loadingEndsInReadyWithTheEnemiesAndStarsOfTheLevelFiles() throws Exception {
    List<String> enemies = Files.readAllLines(Path.of("web", "enemy.txt"));
    synchronized (p) {
      assertEquals(Pumpkin.READY, p.m_game);
      assertEquals(enemies.size(), p.m_vEnemyAll.size());
      int y = 0;
      for (int i = 0; i < enemies.size(); i++) {
        String[] f = enemies.get(i).split("\\|");
        Enemy e = (Enemy) p.m_vEnemyAll.get(i);
        assertEquals(Integer.parseInt(f[0]), e.m_id);
        assertEquals(Integer.parseInt(f[1]), e.m_Rect.x);
        assertEquals(y += Integer.parseInt(f[2]), e.getY());
      }
      assertEquals(Files.readAllLines(Path.of("web", "star.txt")).size(), p.m_vStar.size());
    }
  }

  @Test
  void aClickWhileTheLevelIsReadDoesNotStartPlay() throws Exception {
    Pumpkin q = new Pumpkin();
    // The handler clicks when the enemy file is opened, which is during loading, and then serves
    // the file normally. The test then expects READY with enemies loaded, so that click must not
    // have started play.
    URLStreamHandler clickOnRead = new URLStreamHandler() {
      protected URLConnection openConnection(URL u) throws IOException {
        if (u.getPath().endsWith(Pumpkin.ENEMY_FILE)) click(q);
        return new URL("file", "", u.getPath()).openConnection();
      }
    };
    // The URL keeps the path of web/ but routes every open through the clicking handler.
    Host.start(new Host(new URL("file", "", -1, host.base.getPath(), clickOnRead), false), q);
    synchronized (q) {
      assertEquals(Pumpkin.READY, q.m_game);
      assertFalse(q.m_vEnemyAll.isEmpty());
    }
  }

  @Test
  void stopEndsTheRunThreadAndStartRunsANewOne() throws Exception {
    Thread first = p.myThread;
    p.stop();
    // The old run thread must end within five seconds of stop, and start must make a new, live
    // one.
    first.join(5000);
    assertFalse(first.isAlive());
    p.start();
    assertTrue(p.myThread.isAlive());
  }

  @Test
  void clickStartsPlayAndFiresForTenEnergyAndThePumpkinFollowsTheMouse() {
    synchronized (p) {
      click(p);
      assertEquals(Pumpkin.PLAY, p.m_game);
      click(p);
      assertEquals(1, p.m_vMyBul.size());
      // One shot costs 10 energy, so play starts with 50.
      assertEquals(40, p.m_energy);
      Point at = p.m_mySelf.getPoint();
      // The mouse moves to x 20 at the pumpkin's height; after five frames the pumpkin's x is
      // expected to have dropped by 20 toward it.
      p.getMouseMotionListeners()[0].mouseMoved(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, 20, at.y, 0, false));
      frames(p, 5);
      assertEquals(at.x - 20, p.m_mySelf.getPoint().x);
    }
  }

  @Test
  void aShotKillsAnEnemyAndScoresByItsIdWhereId4LivesThroughItsFirstHit() {
    int[] points = {10, 30, 40, 50, 80};
    synchronized (p) {
      click(p);
      for (int id = 0; id < points.length; id++) {
        Enemy e = null;
        for (Object o : p.m_vEnemyAll) if (e == null && ((Enemy) o).m_id == id) e = (Enemy) o;
        e.m_sw = 0;
        e.m_energy = 0;		// no enemy shot back before the kill
        // The enemy goes 10 pixels left of the pumpkin's x, at screen y 200, turned into level
        // coordinates by subtracting the scroll.
        e.m_Rect.setLocation(p.m_mySelf.getPoint().x - 10, 200 - p.m_spaceY);
        int before = p.m_score;
        // The enemy with id 4 takes two shots. After the first it stays alive and adds no score.
        if (id == 4) {
          shoot();
          assertTrue(e.isAlive());
          assertEquals(before, p.m_score);
        }
        shoot();
        assertFalse(e.isAlive());
        assertFalse(p.m_vEnemyAll.contains(e));
        assertEquals(before + points[id], p.m_score);
      }
    }
  }

  void shoot() {
    click(p);
    Bullet b = (Bullet) p.m_vMyBul.lastElement();
    // Frames run until the bullet dies, by hit or by leaving the screen, with at most 30 frames; a
    // bullet still alive fails the test.
    for (int i = 0; i < 30 && b.isAlive(); i++) frames(p, 1);
    assertFalse(b.isAlive());
  }

  @Test
  void aHitEndsInGameOverAndAClickReturnsToReadyWithTheLevelLoadedAgain() {
    synchronized (p) {
      // The enemy count is taken before play so that it can be compared with the count after the
      // level loads again.
      int enemies = p.m_vEnemyAll.size();
      click(p);
      p.addScore(30);
      Host.lose(p);
      click(p);
      assertEquals(Pumpkin.READY, p.m_game);
      assertEquals(0, p.m_score);
      assertEquals(enemies, p.m_vEnemyAll.size());
    }
  }

  @Test
  void flyingThroughTheLevelUnhurtEndsInClearWithTwoThousandAdded() {
    synchronized (p) {
      click(p);
      p.addScore(30);
      p.m_spaceY += 2000;	// the whole level scrolls past
      frames(p, 2);
      assertEquals(Pumpkin.CLEAR, p.m_game);
      // The result is 30 earned plus the 2000 added for the clear.
      assertEquals(2030, p.m_score);
      click(p);
      assertEquals(Pumpkin.READY, p.m_game);
      // With CGI off, a clear opens no document.
      assertNull(host.shown);
    }
  }

  @Test
  void noShotBelowTenEnergyOrWhileHit() {
    synchronized (p) {
      click(p);
      // With 9 energy, one below the cost of a shot, no bullet may be fired. Then with energy
      // restored, being hit blocks firing, so no bullet exists at the end.
      p.m_energy = 9;
      click(p);
      p.m_energy = 50;
      p.m_mySelf.checkHit(p.m_mySelf.m_Recth);
      click(p);
      assertTrue(p.m_vMyBul.isEmpty());
    }
  }

  @Test
  void theRankIsTheFirstEntryReachedOrNoneAndAnEntryThatIsNoNumberStillEndsInResult() {
    synchronized (p) {
      // The rank is the position of the first entry the score reaches: 800 first reaches 700, at
      // position 2. At 100 no entry is reached, which gives 0. At 600 the entry "x" cannot be
      // parsed before 500 is reached, and play still ends in RESULT with rank 0.
      assertEquals(2, rank(800, "900", "700", "500"));
      assertEquals(0, rank(100, "900", "700", "500"));
      assertEquals(0, rank(600, "900", "x", "500"));
    }
  }

  int rank(int score, String... list) {
    p.m_score = score;
    p.m_rankIn = 0;
    // The state is forced to SENDING and the rank reset, as they would be when a reply arrives,
    // because setHighScore ranks from there.
    p.m_game = Pumpkin.SENDING;
    p.setHighScore(new Vector<>(List.of(list)));
    assertEquals(Pumpkin.RESULT, p.m_game);
    return p.m_rankIn;
  }

  @Test
  void aBulletsRingsEndIt() {
    Bullet b = new Bullet(new Point(100, 100), null, -10);
    // After one setHit the bullet keeps drawing, and show returns true for two frames. A second
    // setHit makes the next show return false, which ends the bullet.
    b.setHit();
    assertTrue(b.show(Host.SCREEN));
    assertTrue(b.show(Host.SCREEN));
    b.setHit();
    assertFalse(b.show(Host.SCREEN));
  }
}
