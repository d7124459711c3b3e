/*
 * A star carrying a bonus, fixed in the scrolling world during play and drifting down 2 pixels per
 * frame in every other state.
 */
package pumpkin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class Star extends Ufo {
  int m_bonus;

  public Star(Rectangle rect, Image img, Point v, int bonus, Pumpkin pump) {
    super(rect, img, v, pump);
    m_bonus = bonus;
  }

  public void show(Graphics g) {
    if (m_Pumpkin.m_game == Pumpkin.PLAY)	
      m_v.y = 0;
    else
      m_v.y = 2;

    super.show(g);
  }

  public int getBonus() {
    return m_bonus;
  }
}
