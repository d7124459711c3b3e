/*
 * Forwards mouse presses on the applet to Pumpkin.this_mousePressed, which advances the game state
 * or fires.
 */
package pumpkin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Pumpkin_this_mouseAdapter extends MouseAdapter {
  Pumpkin adaptee;

  Pumpkin_this_mouseAdapter(Pumpkin adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.this_mousePressed(e);
  }

}
