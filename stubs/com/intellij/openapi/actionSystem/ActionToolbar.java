// Stand-in for the platform's action toolbar (Java, so that Kotlin reads its getters as properties too): its component,
// the component whose data its actions see, and the size its buttons keep at least.
package com.intellij.openapi.actionSystem;

import java.awt.Dimension;
import javax.swing.JComponent;

public interface ActionToolbar {
  Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new Dimension(22, 22);

  JComponent getTargetComponent();

  void setTargetComponent(JComponent component);

  boolean getReservePlaceAutoPopupIcon();

  void setReservePlaceAutoPopupIcon(boolean reserve);

  JComponent getComponent();

  /** Small buttons without borders; the stand-in's buttons are plain. */
  default void setMiniMode(boolean minimalMode) {
  }
}
