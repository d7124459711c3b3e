/*
 * Base for scrolling objects, holding a world rectangle and a screen copy: show steps the world
 * position by the velocity, then shifts y by the applet's scroll offset and draws only when on
 * screen.
 */
package pumpkin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class Ufo {

  Pumpkin m_Pumpkin;
  Image m_Img;
  Rectangle m_Rect;
  Rectangle m_Rectc;
  Point m_v;
  static final int XMAX = 250;
  static final int YMAX = 350;

  public Ufo(Rectangle rect, Image img, Point v, Pumpkin pump) {
    super();
    m_Rect = rect;
    m_Rectc = new Rectangle(m_Rect);
    m_Img = img;
    m_v = v;
    m_Pumpkin = pump;
  }

  public void show(Graphics g) {
    m_Rect.x += m_v.x;
    m_Rect.y += m_v.y;
    int yc = m_Rect.y + m_Pumpkin.getScreenY();
    m_Rectc.setLocation(m_Rect.x, yc);
    if (inScreen())
      g.drawImage(m_Img, m_Rectc.x, m_Rectc.y, null);
  }

  public Point getPoint() {
    return new Point(m_Rectc.x + Math.round(m_Rectc.width/2),
            m_Rectc.y + Math.round(m_Rectc.height/2));
  }

  public int getY() {
    return m_Rect.y; 
  }
 
  public int getHeight() {
    return m_Rect.height; 
  }

  public Rectangle getRect() {
    return m_Rectc; 
  }

  /**
   * Visible while screen y lies strictly between minus the height and YMAX; with height 20, yc -19
   * is drawn but -20 is not.
   */
  public boolean inScreen() {
    int yc = m_Rect.y + m_Pumpkin.getScreenY();
    if ( (yc < YMAX) & (yc > -m_Rect.height) ) 
      return true;
    else 
      return false;
  }

}
