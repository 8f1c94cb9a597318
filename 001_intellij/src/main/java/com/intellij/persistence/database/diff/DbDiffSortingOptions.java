/*
 * An action that toggles the IGNORE_ORDER custom setting of a directory diff model, shown in a
 * toolbar as a labelled checkbox and bound to Alt+I. Both the checkbox listener and
 * actionPerformed write the flag into the model's custom settings and then call applySettings, so
 * the checkbox and the setting stay in step. setModel must run before actionPerformed, which uses
 * the model without a null check, and the settings map must already hold a Boolean under
 * IGNORE_ORDER.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DirDiffModel;
import com.intellij.ide.diff.DirDiffModelHolder;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ShortcutProvider;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.ui.IdeBorderFactory;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DbDiffSortingOptions extends AnAction implements CustomComponentAction, DirDiffModelHolder, ShortcutProvider {
  private final JCheckBox myIgnoreOrder = new JCheckBox();
  private DirDiffModel myModel;

  public DbDiffSortingOptions() {
    myIgnoreOrder.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The comparison keeps a state change that already matches the stored flag from applying
        // settings twice. For example, actionPerformed stores the new value before calling
        // setSelected, so the change event that follows finds the values equal and does nothing.
        if (myModel != null &&
            ((Boolean)myModel.getSettings().customSettings.get("IGNORE_ORDER")).booleanValue() !=
            myIgnoreOrder.isSelected()) {
          myModel.getSettings().customSettings.put("IGNORE_ORDER", myIgnoreOrder.isSelected());
          myModel.applySettings();
        }
      }
    });
  }

  public void actionPerformed(AnActionEvent e) {
    // The toggle starts from the model's value, not the checkbox. The map is updated before
    // setSelected, which leaves exactly one applySettings call per action.
    boolean selected = ((Boolean)myModel.getSettings().customSettings.get("IGNORE_ORDER")).booleanValue();
    myModel.getSettings().customSettings.put("IGNORE_ORDER", !selected);
    myIgnoreOrder.setSelected(!selected);
    myModel.applySettings();
  }

  public JComponent createCustomComponent(Presentation presentation) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(IdeBorderFactory.createEmptyBorder(2, 6, 2, 0));
    final JLabel label = new JLabel("Ignore column order:");
    label.setIconTextGap(0);
    label.setDisplayedMnemonicIndex(0);
    panel.add(label, BorderLayout.WEST);
    panel.add(myIgnoreOrder, BorderLayout.CENTER);
    return panel;
  }

  public void setModel(DirDiffModel model) {
    myModel = model;
  }

  public ShortcutSet getShortcut() {
    return CustomShortcutSet.fromString("alt I");
  }
}
