/*
 * Forwards mouse movement to Pumpkin.this_mouseMoved, which passes the pointer position to the
 * player object.
 */
package pumpkin;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class Pumpkin_this_mouseMotionAdapter extends MouseMotionAdapter {
  Pumpkin adaptee;

  Pumpkin_this_mouseMotionAdapter(Pumpkin adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseMoved(MouseEvent e) {
    adaptee.this_mouseMoved(e);
  }
}
