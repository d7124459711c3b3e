/*
 * The host's part for the tests, doing what javaws does for the applet: the document base, the CGI
 * parameter, images through the Toolkit, silent audio clips, and showDocument recorded. start
 * joins a Pumpkin as the host does and returns it once its run thread has reached READY; the tests
 * then hold the applet's monitor, so that the tick waits, and draw each frame through update.
 */
package pumpkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

class Host implements AppletStub, AppletContext {
  static final Graphics SCREEN = new BufferedImage(250, 350, BufferedImage.TYPE_INT_RGB).getGraphics();
  final URL base;
  final boolean cgi;
  URL shown;
  String target;

  Host(URL base, boolean cgi) {
    this.base = base;
    this.cgi = cgi;
  }

  static Pumpkin start(Host host) throws InterruptedException {
    return start(host, new Pumpkin());
  }

  static Pumpkin start(Host host, Pumpkin p) throws InterruptedException {
    Frame frame = new Frame();
    frame.add(p);
    frame.addNotify();
    p.setStub(host);
    p.init();
    frame.removeNotify();	// repaint now does nothing: the tests call update themselves
    p.start();
    await(p, () -> p.m_mySelf != null && p.m_game == Pumpkin.READY);	// m_game starts at 0, READY
    return p;
  }

  static void await(Object lock, BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      synchronized (lock) {
        if (done.getAsBoolean()) return;
      }
      Thread.sleep(50);
    }
    fail("timed out");
  }

  static void click(Pumpkin p) {
    p.getMouseListeners()[0].mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 125, 300, 1, false));
  }

  static void frames(Pumpkin p, int n) {
    for (int i = 0; i < n; i++) p.update(SCREEN);
  }

  /** Moves the first enemy of the level into the pumpkin and plays until the game is over. */
  static void lose(Pumpkin p) {
    Enemy e = (Enemy) p.m_vEnemyAll.firstElement();
    e.m_Rect.setLocation(p.m_mySelf.m_Rect.x, p.m_mySelf.m_Rect.y - p.m_spaceY);
    for (int i = 0; i < 20 && p.m_game == Pumpkin.PLAY; i++) frames(p, 1);
    assertEquals(Pumpkin.OVER, p.m_game);
    assertEquals(mySelf.STAR, p.m_mySelf.getState());
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return name.equals("CGI") ? String.valueOf(cgi) : null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }

  public AudioClip getAudioClip(URL url) {
    return new AudioClip() {
      public void play() { }
      public void loop() { }
      public void stop() { }
    };
  }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showDocument(URL url) { showDocument(url, "_self"); }
  public void showDocument(URL url, String target) {
    shown = url;
    this.target = target;
  }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
