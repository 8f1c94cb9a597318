// Stand-in for the platform's labeled component: a panel with a label over its component (or at another side); Java, so
// that Kotlin callers set the label's side as a property or by its setter, as with the platform's class.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.jetbrains.annotations.Nullable;

public class LabeledComponent<C extends JComponent> extends JPanel {
  private final C myComponent;
  private final @Nullable JLabel myLabel;
  private String myLabelLocation = BorderLayout.NORTH;

  public LabeledComponent(C component, @Nullable String text) {
    super(new BorderLayout());
    myComponent = component;
    // Every & is dropped, so no mnemonic is set, unlike the platform, where the letter after &
    // becomes the mnemonic.
    myLabel = text != null ? new JLabel(text.replace("&", "")) : null;
    if (myLabel != null) add(myLabel, BorderLayout.NORTH);
    if (component != null) add(component, BorderLayout.CENTER);
  }

  public C getComponent() {
    return myComponent;
  }

  /** Where the label stands beside the component: a BorderLayout side. */
  public String getLabelLocation() {
    return myLabelLocation;
  }

  public void setLabelLocation(String borderConstraint) {
    myLabelLocation = borderConstraint;
    if (myLabel != null) {
      remove(myLabel);
      add(myLabel, borderConstraint);
    }
  }

  /** Aligns the label's width with [anchor]'s. */
  public void setAnchor(@Nullable JComponent anchor) {
    if (anchor != null && myLabel != null) myLabel.setPreferredSize(new Dimension(anchor.getPreferredSize().width, myLabel.getPreferredSize().height));
  }

  public static <C extends JComponent> LabeledComponent<C> create(C component, @Nullable String text) {
    return new LabeledComponent<>(component, text);
  }

  public static <C extends JComponent> LabeledComponent<C> create(C component, @Nullable String text, String labelLocation) {
    LabeledComponent<C> result = new LabeledComponent<>(component, text);
    result.setLabelLocation(labelLocation);
    return result;
  }
}
