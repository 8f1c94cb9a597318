// Stand-in for the platform's combo box: a Swing combo box that answers its selected item typed (Java, so Kotlin callers may read it as item or getItem()).
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  private boolean mySwingPopup = true;

  public ComboBox(E[] items) {
    super(items);
  }

  public ComboBox(ComboBoxModel<E> model) {
    super(model);
  }

  public ComboBox() {
    super();
  }

  /** The platform's own popup or Swing's; here always Swing's. */
  public boolean isSwingPopup() {
    return mySwingPopup;
  }

  public void setSwingPopup(boolean swingPopup) {
    mySwingPopup = swingPopup;
  }

  @SuppressWarnings("unchecked")
  public E getItem() {
    return (E)getSelectedItem();
  }
}
