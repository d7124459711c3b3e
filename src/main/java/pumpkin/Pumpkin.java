/*
 * Runs a vertical scrolling shooter as an applet: a timer thread scrolls the playfield and calls
 * repaint every 100 ms, and update draws each frame into an offscreen image, moving and
 * hit-testing the player, enemies, bullets and stars held in shared Vectors. Enemy and star
 * layouts are read through m_CgiCom at start and on each replay. With the CGI parameter set, high
 * scores are read and sent, and the spot where the player was lost is written back as a new star.
 * Mouse events drive the state field m_game through LOADING, READY, PLAY, OVER or CLEAR, SENDING
 * and RESULT.
 */
package pumpkin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A Pumpkin game.
 *
 */
public class Pumpkin extends Applet implements Runnable {

  /**
   * Thread running run; start creates one only while this is null.
   */
  Thread myThread = null;
  ComThread m_ComThread;	

  mySelf m_mySelf;
  Vector m_vEnemyAll;
  Vector m_vEnemy;
  Vector m_vMyBul;
  Vector m_vEnBul;
  Vector m_vStar;
  Vector m_vHighScore;
  /**
   * Background scroll offset in pixels, advanced by PSPEED on every repaint in any state and
   * wrapped to 0 once past the applet height.
   */
  int m_spaceYc = 0;
  /**
   * World scroll offset: an object's screen y is its stored y plus this value, which grows by
   * PSPEED on each 100 ms tick only during PLAY.
   */
  int m_spaceY = 0;
  /**
   * Shot energy from 0 to 50; each shot costs 10 and one point returns per PLAY frame.
   */
  int m_energy;
  int m_score;
  /**
   * Lowest score that is sent as a high score; 500 unless getHighScore reads the last list entry.
   */
  int m_scoreMin;
  /**
   * 1-based place of the current score in m_vHighScore, 0 when it did not place.
   */
  int m_rankIn;
  int m_game;
  Font m_font = new Font("Dialog", Font.ITALIC, 18);

  final static String READ_HIGH = "read_pump.cgi";
  final static String WRITE_HIGH = "write_pump.cgi";
  final static String ENEMY_FILE = "enemy.txt";
  final static String STAR_FILE = "star.txt";
  final static String READ_STAR = "read_star.cgi";
  final static String WRITE_STAR = "write_star.cgi";
  final static String MARK_CLEAR = "mark_clear.cgi";
  final static String CLEAR_COMMENT = "messageForm.cgi";
  final static int PSPEED = 3;

  /**
   * The two negative states show only a status message; update returns before drawing any game
   * object.
   */
  final static int LOADING = -1;
  final static int SENDING = -2;
  final static int READY = 0;
  final static int PLAY = 1;
  final static int OVER = 2;
  final static int CLEAR = 3;
  final static int RESULT = 4;

  CgiCom m_CgiCom = new CgiCom(this);
  boolean isStandalone = false;
  boolean m_cgi;

  /** load and preload gifs */

  MediaTracker tracker;

  Image[] m_ImgPumpkin = new Image[7];
  Image[] m_ImgEnemy = new Image[5];
  Image[] m_ImgBul = new Image[2];
  Image m_ImgSpace; 
  Image m_canvas;

  URL[] m_uAudio = new URL[3];


  /** Construct the applet */

  public Pumpkin() {
  }

  /** Get a parameter value */

  public String getParameter(String key, String def) {
    // A standalone run takes values from system properties, an applet run from the page
    // parameters, and def is used when the value is missing.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  /** Initialize the applet */

  public void init() {
    // get web page parameters

    try {
      // Any value other than true, ignoring case, leaves CGI off.
      m_cgi = Boolean.valueOf(getParameter("CGI", "false")).booleanValue();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }

    // The offscreen canvas matches the applet size set in jbInit, and update draws every frame
    // into it.
    Dimension d = getSize();
    m_canvas = createImage(d.width, d.height);
    tracker = new MediaTracker(this);

    // load and preload gifs

    try {
      URL u1 = new URL(getDocumentBase(), "space_s.gif");
      m_ImgSpace = getImage(u1);
      // The background is tracker ID 0, which run waits for first; the sprites use IDs 1 to 3.
      tracker.addImage(m_ImgSpace, 0);

      for(int i=0; i<m_ImgPumpkin.length; i++) {
        URL u0 = new URL(getDocumentBase(), "pump" + i + ".gif"); 
        m_ImgPumpkin[i] = getImage(u0); 
        tracker.addImage(m_ImgPumpkin[i], 1);
      }
      for(int i=0; i<m_ImgEnemy.length; i++) {
        URL u0 = new URL(getDocumentBase(), "obj" + i + ".gif"); 
        m_ImgEnemy[i] = getImage(u0);
        tracker.addImage(m_ImgEnemy[i], 2);
      }
      for(int i=0; i<m_ImgBul.length; i++) {
        URL u0 = new URL(getDocumentBase(), "bul" + i + ".gif"); 
        m_ImgBul[i] = getImage(u0);
        tracker.addImage(m_ImgBul[i], 3);
      }
      // Index 0 is played for an exploding enemy, 1 for a collected star and 2 for a hit on the
      // player; each clip is also played once here.
      for(int i=0; i<m_uAudio.length; i++) {
        m_uAudio[i] = new URL(getDocumentBase(), "pump" + i + ".au"); 
        play(m_uAudio[i]);
      }
    }
    catch(MalformedURLException e) {
      System.out.println("BAD URL");
    }
  }

  /** Component initialization */

  public void jbInit() throws Exception{

    this.setSize(new Dimension(250, 350));
    this.addMouseListener(new Pumpkin_this_mouseAdapter(this));
    this.addMouseMotionListener(new Pumpkin_this_mouseMotionAdapter(this));

  }

  /** Get Applet information */
  public String getAppletInfo() {
    return "by Example Studio/A.Sample(info@mail.example)";
  }

  /** Get parameter info */
  public String[][] getParameterInfo() {
    String[][] pinfo =
    {
      {"CGI",  "boolean", "CGIの使用"},
    };
    return pinfo;
  }

  /**
   *	Animation starts
   */

  public void start () {
    if(myThread == null) {
      myThread = new Thread(this);
      myThread.start();
    }
  }
  
  /**
   *	Animation stops
   */
  
  public void stop() {
    myThread = null;
  }


  /**
   * synchronized is required because wait may only be called while holding this object's monitor;
   * wait(100) releases it between ticks and sets the frame rate.
   */
  public synchronized void run() {

    try {
      tracker.waitForID(0);
    }
    catch(InterruptedException ei) {
      return ;
    }

    m_energy = 50;
    m_score =0;
    m_scoreMin = 500;
    m_rankIn = 0;
    m_spaceY = 0;
    m_game = LOADING;
    m_vEnemyAll = new Vector();
    m_vEnemy = new Vector();
    m_vMyBul = new Vector();
    m_vEnBul = new Vector();
    m_vStar = new Vector();

    // checkAll(true) starts loading every tracked image, and the loop repaints the LOADING message
    // until all of them are done.
    tracker.checkAll(true);
    while (!tracker.checkAll()) {
      try {
        wait(100);
        repaint();
      }
      catch(InterruptedException ei) {stop();}
    }
    // Sprites must be loaded before createFighters, which sizes rectangles from image widths and
    // heights.
    createFighters();
    m_game = READY;
    getHighScore();
    // stop sets myThread to null and a new start replaces it, and either ends this loop.
    while (myThread == Thread.currentThread()) {
      try {
        wait(100);
        if (m_game == PLAY) {	// main loop
          m_spaceY += PSPEED;		// down screen
        }
        repaint();
      }
      catch(InterruptedException ei) {stop();}
    }
  }

  public void paint(Graphics g) {
    g.drawImage(m_canvas, 0, 0, null);
  }

  /**
   * Draws the whole frame offscreen and ends with paint, so the screen changes in a single
   * drawImage.
   */
  public void update(Graphics g) {	// called by repaint()
    m_spaceYc += PSPEED;
    Dimension d = getSize();
    // Two copies of the background, the second shifted up by the height, cover the screen; with
    // height 350 and offset 100 they are drawn at y 100 and -250.
    if (m_spaceYc > d.height) m_spaceYc = 0; 
    Graphics g1 = m_canvas.getGraphics();
    g1.drawImage(m_ImgSpace, 0, m_spaceYc, null);
    g1.drawImage(m_ImgSpace, 0, m_spaceYc - d.height, null);

    if (m_game == PLAY) {
      // Player state STAR ends the game. A clear needs no enemy left in the level, no enemy bullet
      // in flight and the player ALIVE, and it adds 2000 points.
      if (m_mySelf.getState() == mySelf.STAR) {	// miss
        m_game = OVER; 
      }
      else if (m_vEnemyAll.isEmpty() & m_vEnBul.isEmpty() 
        & (m_mySelf.getState() == mySelf.ALIVE)) { // clear
        m_score += 2000;
        m_game = CLEAR; 
      }
    }

    g1.setFont(m_font);
    if ((m_game == PLAY) | (m_game == OVER) | (m_game == CLEAR) ) {
      g1.setColor(Color.yellow);
      g1.drawString("score " + m_score, 10, 20);
    }

    switch (m_game) {
      case LOADING:
      case SENDING:
        g1.setColor(Color.cyan);
        if (m_game == LOADING)
          g1.drawString("LOADING DATA...", 45, 150);
        else
          g1.drawString("SENDING DATA...", 45, 150);
        paint(g);
        return;
      case OVER:
        g1.setColor(Color.red);
        g1.drawString("GAME OVER", 65, 150);
        if (m_cgi)
          g1.drawString("(Please CLICK Screen)", 30, 220);
        break;
      case CLEAR:
        g1.setColor(Color.cyan);
        g1.drawString("GAME CLEAR", 60, 150);
        if (m_cgi)
          g1.drawString("(Please CLICK Screen)", 30, 220);
        break;
      case READY:
      case RESULT:
        showHighScore(g1);
    }

    if (m_game == PLAY) {	// main loop

      // Energy refills one point per frame, so a 10-point shot takes 10 frames, one second at the
      // 100 ms tick; the red outline marks the 50-pixel maximum and the cyan one the current
      // energy.
      if (m_energy < 50) m_energy++;
      g1.setColor(Color.red);
      g1.drawRect(d.width-60, d.height-10, 50, 5);
      g1.setColor(Color.cyan);
      g1.drawRect(d.width-60, d.height-10, m_energy, 5);
    }

    // Rebuilds m_vEnemy before the collision pass below uses it.
    scanEnemy();		// scan & show all enemies

    Star s;
    Enumeration es = ((Vector) m_vStar.clone()).elements();
    while (es.hasMoreElements()) {
      s = (Star) es.nextElement();
      if (s.inScreen()) {
        s.show(g1);
        // A star touched by the player adds its bonus to the score and is removed.
        if ( m_mySelf.checkHit(s) ) { 
          addScore(s.getBonus());
          m_vStar.removeElement(s);
          play(m_uAudio[1]);	// star hit
        }
      }
    }

    if (m_mySelf != null) 
      m_mySelf.show(g1);

    Bullet b;
    g1.setColor(Color.yellow);
    Enumeration en = ((Vector) m_vMyBul.clone()).elements();
    while (en.hasMoreElements()) {
      b = (Bullet) en.nextElement();
      // A bullet whose show returns false is dropped from its list.
      if (! b.show(g1))
        m_vMyBul.removeElement(b);
    }
    Enumeration en1 = ((Vector) m_vEnBul.clone()).elements();
    while (en1.hasMoreElements()) {
      b = (Bullet) en1.nextElement();
      if (! b.show(g1))
        m_vEnBul.removeElement(b);
    }

    // Each visible enemy is first tested against every player bullet. It then leaves the level
    // when dead, off screen or touching the player, and may fire only in the remaining case.
    Enemy e;
    Enumeration ee = m_vEnemy.elements();
    while (ee.hasMoreElements()) {
      e = (Enemy) ee.nextElement();
      Enumeration eb = m_vMyBul.elements();
      while (eb.hasMoreElements()) {
        b = (Bullet) eb.nextElement();
        if (e.checkHit(b)) b.setHit();
      }
      if (!e.isAlive()) {
        play(m_uAudio[0]);	// enemy exploded
        m_vEnemyAll.removeElement(e);
      }
      else if (!e.inScreen()) {
        m_vEnemyAll.removeElement(e);
      }
      else if ( m_mySelf.checkHit(e.getRect()) ) {
        play(m_uAudio[2]);	// hit by fighter
        m_vEnemyAll.removeElement(e);
      }
      else {	
        if (e.shoot()) {
          Point p1 = e.getPoint();
          // Enemy bullets start 15 pixels below the enemy centre and take 10 as the last argument,
          // where player shots start 15 above and take -10.
          p1.y += 15;
          m_vEnBul.addElement(new Bullet(p1, m_ImgBul[1], 10));
        }
      }
    }
    // Enemy bullets that touch the player are marked hit and play the hit sound.
    Enumeration eb = m_vEnBul.elements();
    while (eb.hasMoreElements()) {
      b = (Bullet) eb.nextElement();
      if ( m_mySelf.checkHit(b) ) {
        play(m_uAudio[2]);
        b.setHit();
      }
    } 
    paint(g);	// double buffering
  }

  /**
   * Places the player centred 20 pixels above the bottom, then builds m_vEnemyAll from ENEMY_FILE
   * and m_vStar from READ_STAR with CGI or STAR_FILE without it; a null read returns at once,
   * leaving that list and any later one empty.
   */
  public void createFighters() { 	// read game data (enemies and star)

    int rect_y;
    Rectangle r0;
    Dimension d = getSize();
    int x0 = Math.round( (d.width - m_ImgPumpkin[0].getWidth(null))/2 );
    int y0 = d.height - m_ImgPumpkin[0].getHeight(null) - 20;
    r0 = new Rectangle(x0, y0, 
         m_ImgPumpkin[0].getWidth(null), m_ImgPumpkin[0].getHeight(null));

    m_mySelf = new mySelf(r0, m_ImgPumpkin);
 
    ///// create Enemy 

    Vector ve = m_CgiCom.readData(ENEMY_FILE);
    if (ve == null) {
      System.out.println("ENEMY_READ ERROR");
      return;
    }
    String sEnemy;
    rect_y = 0;
    Enumeration en = ve.elements();
    while ( en.hasMoreElements() ) { 
      sEnemy = (String)en.nextElement();
      StringTokenizer paras = new StringTokenizer(sEnemy, "|");
      // Each line holds up to eight |-separated integers, and missing fields stay 0.
      int pe[] = {0, 0, 0, 0, 0, 0, 0, 0};
      int i = 0; 
      while (paras.hasMoreElements()) {
        pe[i] = Integer.parseInt(paras.nextToken());
        i++;
      }
      Rectangle rc;
      // Field 0 picks the enemy image, field 1 is x, and field 2 is added to a running y, so each
      // enemy is placed relative to the one before; offsets 0, -40, -40 give y 0, -40, -80.
      rc = new Rectangle(pe[1], 
        rect_y += pe[2], m_ImgEnemy[pe[0]].getWidth(null), 
                                  m_ImgEnemy[pe[0]].getHeight(null));
      Point p1 = new Point(pe[3], pe[4]);
      m_vEnemyAll.addElement
                 (new Enemy(pe[0], rc, m_ImgEnemy[pe[0]], p1, pe[5], this)); 
    }

    ///// create Star 

    Vector vs = m_CgiCom.readData((m_cgi) ? READ_STAR : STAR_FILE);
    if (vs == null) {
      System.out.println("STAR_READ ERROR");
      return;
    }
    String sStar;
    Enumeration es = vs.elements();
    try {
      while ( es.hasMoreElements() ) { 
        sStar = (String)es.nextElement();
        StringTokenizer paras = new StringTokenizer(sStar, "|");
        int ps[] = {0, 0, 0, 0, 0, 0, 0, 0};
        int i = 0; 
        while (paras.hasMoreElements()) {
          ps[i] = Integer.parseInt(paras.nextToken());
          i++;
        }
        Rectangle rc;
        // Star fields are x, y and bonus; every star uses pumpkin image 6 and zero velocity.
        rc = new Rectangle(ps[0], 
                ps[1], m_ImgPumpkin[6].getWidth(null), 
                                m_ImgPumpkin[6].getHeight(null));
        m_vStar.addElement
                (new Star(rc, m_ImgPumpkin[6], new Point(0, 0), ps[2], this)); 
      }
    }
    catch (NumberFormatException ern) {
      System.out.println("STAR_FORMAT_ERRR");
    }
  }

  /**
   * Keeps and draws only the enemies whose screen y exceeds minus their height; with height 20 and
   * y -300, m_spaceY must pass 280, which at 3 pixels per tick happens on tick 94.
   */
  public void scanEnemy() {
    m_vEnemy.removeAllElements();
    Enemy e;
    Graphics g = m_canvas.getGraphics();
    Enumeration en = m_vEnemyAll.elements();
    while (en.hasMoreElements()) {
      e = (Enemy) en.nextElement();
      if (e.getY() + m_spaceY > -e.getHeight()) {	// enemy has scrolled into view
        m_vEnemy.addElement(e);
        e.show(g);
      }
    }
  }

  /**
   * Without CGI nothing is read. Otherwise the last entry of the list read becomes the lowest
   * qualifying score; a failed read or an empty list keeps 500.
   */
  public void getHighScore() {
	
    if (!m_cgi)
      return;

    m_vHighScore = m_CgiCom.readData(READ_HIGH);
    if ((m_vHighScore == null) || m_vHighScore.isEmpty())
      return;
    try {
      m_scoreMin = Integer.parseInt((String)m_vHighScore.lastElement());
    }
    catch (NumberFormatException er) {
      System.out.print("SCORE FORMAT ERROR");
    }
  }

  /**
   * A qualifying score with CGI on switches to SENDING and hands the score to a ComThread; false
   * tells the caller to reset the game itself.
   */
  public boolean sendHighScore() {
    if ((m_score >= m_scoreMin) & m_cgi) {
      m_game = SENDING;
      m_ComThread = new ComThread(m_score, this);
      m_ComThread.start();
      return true;
    } 
    else {
      return false;
    }
  }

  /**
   * Accepted only while SENDING. The rank is the first 1-based position whose entry the score
   * reaches, so list 900, 700, 500 and score 800 give rank 2. State moves to RESULT even when an
   * entry fails to parse or the post failed (v null).
   */
  public void setHighScore(Vector v) {

    if ((v == null) & (m_game == SENDING))
      m_game = RESULT;

    if ((v != null) & (m_game == SENDING)) {
      m_vHighScore = v;
      Enumeration e = m_vHighScore.elements();		
      String sc;
      int i = 1;
      try {
        while ( e.hasMoreElements() ) {
          sc = (String)e.nextElement();
          if ((m_score >= Integer.parseInt(sc)) & (m_rankIn == 0) ) {
            m_rankIn = i;
          }
          i++;
        }
      }
      catch (NumberFormatException er) {
        System.out.print("ERROR:HighScore Not Integer");
      }
      m_game = RESULT;
    }
  }

  /**
   * Highlights in magenta only the first entry at m_rankIn, then adds a rank message, or a replay
   * hint in RESULT when the score did not place.
   */
  public void showHighScore(Graphics g) {

    String sc;
    int y0 = 35;
    if (!m_cgi) {
      g.setColor(Color.white);
      g.drawString("パンプキンは星になった。", 20, 150);
      g.drawString("星を集めてパンプキン...", 20, 200);
      return;
    }

    int i = 1;
    boolean frg = false;
    g.setColor(Color.blue);
    g.drawString("--HIGH SCORE--", 40, y0);
    y0 +=  35;

    if (m_vHighScore == null)
      return;
    Enumeration e = m_vHighScore.elements();
    while ( e.hasMoreElements() ) {
      sc = (String)e.nextElement();
      if ((i == m_rankIn) & (!frg) ) {
        frg = true;
        g.setColor(Color.magenta);
      }
      else {
        g.setColor(Color.cyan);
      }
      g.drawString("[" + i + "]   " + sc, 60, y0);
      i++;
      y0 +=  25;
    }
    if (frg) {
      g.setColor(Color.yellow);
      g.drawString(m_rankIn + "位入賞！！", 60, y0+5);
    }
    else if (m_game == RESULT) {
      g.setColor(Color.red);
      g.drawString("(CLICK to replay)", 40, y0+5);
    }
  }

  /**
   * Restores the per-game values and reloads the level; m_scoreMin, m_vHighScore and the
   * background offset are kept.
   */
  public void resetGame() {			// reset for replay
    m_energy = 50;  
    m_score = 0;  
    m_rankIn = 0;  
    m_spaceY = 0;  
    m_game = LOADING;  
    m_vEnemyAll = new Vector();
    m_vEnemy = new Vector();
    m_vMyBul = new Vector();
    m_vEnBul = new Vector();
    m_vStar = new Vector();
    createFighters();
  } 

  /**
   * Returns the nearest enclosing Frame, or null when the applet has none.
   */
  public Frame getFrame() {

    Frame theFrame = null;
    for (Component parent = this; parent != null; parent = parent.getParent()) {
      if (parent instanceof Frame) {
        theFrame = (Frame) parent;
        break;
      }
    }
    return theFrame;
  }

  public void addScore(int s) {
    m_score += s;
  }

  /**
   * Objects add this to their stored y to get their screen y.
   */
  public int getScreenY() {
    return m_spaceY;
  }

  void this_mouseMoved(MouseEvent e) {
    // m_mySelf stays null until createFighters runs, and mouse moves can arrive before that.
    if (m_mySelf != null) m_mySelf.move(e.getPoint()); 
  } 

  void this_mousePressed(MouseEvent e) {

    Point pm;

    // Each click advances the game: RESULT resets to READY, READY starts play, PLAY fires, and
    // OVER and CLEAR submit the score.
    switch (m_game) {

      case RESULT:
        resetGame();
        m_game = READY;
        break;
      case READY:
        m_game = PLAY;
        break;

      case PLAY:
        // Firing needs at least 10 energy and the player ALIVE.
        if ((m_energy < 10) | (m_mySelf.getState() != mySelf.ALIVE))
          return;
        pm = m_mySelf.getPoint();
        pm.y -= 15;
        m_vMyBul.addElement(new Bullet(pm, m_ImgBul[0], -10));
        m_energy -= 10;
        break;

      case OVER:
        if (m_cgi) {
          Point p1 = m_mySelf.getPoint();
          // Writes the lost pumpkin's world position and a tenth of the score in the x|y|bonus
          // star format, so it becomes a star in later games; a score of 1234 gives bonus 123.
          String s = p1.x + "|" + (p1.y - m_spaceY) + "|" + Math.round(m_score/10);
          m_CgiCom.writeData(WRITE_STAR, s);
        }
        if (!sendHighScore()) {
          resetGame();
          m_game = READY;
        } 
        break;
 
      case CLEAR:
        int sc = m_score;
        if (!sendHighScore()) {
          resetGame();
          m_game = READY;
        } 
        // Without CGI nothing is marked or opened; otherwise the clear is recorded and the comment
        // form opens in a new window.
        if (!m_cgi)
          return;
        AppletContext ac = getAppletContext();
        m_CgiCom.writeData(MARK_CLEAR, String.valueOf(sc));
        try {
          URL u = new URL(getDocumentBase(), CLEAR_COMMENT);
          ac.showDocument(u, "_blank");
        }
        catch(MalformedURLException erm) {
          System.out.println("CLEAR URL ERROR");
        }
        break;
    }
  }

}
