/*
 * Panel that keeps a 10-pixel margin on every side and paints two nested 3D rectangles in that
 * margin, raised outside and sunken inside by default, which gives an etched frame around its
 * children.
 */
package com.solvenor.do10applet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel {
  private boolean borderRisen = true;
  private final static int MARGIN_TOP_BOTTOM = 10, MARGIN_LEFT_RIGHT = 10, MARGIN_C = 2, MARGIN_D = 2;
  private static final Insets EDGE_INSETS = new Insets (MARGIN_TOP_BOTTOM, MARGIN_LEFT_RIGHT, MARGIN_TOP_BOTTOM, MARGIN_LEFT_RIGHT);

  public Insets getInsets() {
    return EDGE_INSETS;
  }
  public void paint(Graphics g) {
    Dimension screenSize  = getSize();
    g.setColor(getBackground());

    // draw3DRect covers width+1 pixels, so with a 100-pixel-wide panel this spans x 2..97 and the
    // inner one spans 3..96.
    g.draw3DRect(2, 2,
                 screenSize.width - 5,
                 screenSize.height - 5,
                 borderRisen);

    g.draw3DRect(3, 3,
                 screenSize.width - 7,
                 screenSize.height - 7,
                 !borderRisen);
  }
  public void setBorderRisen(boolean b) {
    borderRisen = b;
    invalidate();
  }
  public boolean getBorderRizen() {
    return borderRisen;
  }
}
