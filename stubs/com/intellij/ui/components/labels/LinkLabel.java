// Stand-in for the platform's link label: a label that calls its listener on a click, in the colours its subclass gives (Java: its callers read the colours as properties).
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JLabel;

public class LinkLabel<T> extends JLabel {
  private final LinkListener<T> myListener;

  public LinkLabel(String text, Icon icon) {
    this(text, icon, null);
  }

  public LinkLabel(String text, Icon icon, LinkListener<T> listener) {
    super(text, icon, LEADING);
    myListener = listener;
    setForeground(getNormal());
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        doClick();
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        setForeground(getHover());
      }

      @Override
      public void mouseExited(MouseEvent e) {
        setForeground(getNormal());
      }
    });
  }

  public void doClick() {
    setForeground(getActive());
    if (myListener != null) myListener.linkSelected(this, null);
  }

  protected Color getNormal() {
    return new Color(0x2470B3);
  }

  protected Color getActive() {
    return getNormal();
  }

  protected Color getHover() {
    return getNormal();
  }

  protected Color getVisited() {
    return getNormal();
  }
}
