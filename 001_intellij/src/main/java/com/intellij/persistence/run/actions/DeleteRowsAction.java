/*
 * Controls when deleting rows from an editable result table is offered; the deletion itself is
 * left to the inherited DeleteAction behaviour.
 */
package com.intellij.persistence.run.actions;

import com.intellij.ide.actions.DeleteAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import com.intellij.persistence.run.EditableDataAccessor;
import com.intellij.persistence.run.ui.TableResultPanel;
import com.intellij.util.PlatformIcons;

public class DeleteRowsAction extends DeleteAction implements DumbAware {
  public DeleteRowsAction() {
    super(null, null, PlatformIcons.DELETE_ICON);
  }

  public void update(AnActionEvent e) {
    TableResultPanel resultPanel = TableResultPanel.TABLE_PANEL_KEY.getData(e.getDataContext());
    // Visible only for a panel whose loader is an EditableDataAccessor that reports itself
    // editable.
    boolean visible = resultPanel != null && resultPanel.getDataLoader() instanceof EditableDataAccessor &&
                      ((EditableDataAccessor)resultPanel.getDataLoader()).isEditable();
    e.getPresentation().setVisible(visible);
    // Enabled only while the panel is ready and at least one row is selected.
    e.getPresentation().setEnabled(visible && resultPanel.isReady() && resultPanel.getTable().getSelectedRowCount() > 0);
  }
}
