/*
 * Adds an empty row to the result table in the current data context when its data source can be
 * edited.
 */
package com.intellij.persistence.run.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.persistence.run.EditableDataAccessor;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.persistence.run.ui.TableResultPanel;
import com.intellij.util.PlatformIcons;

public class AddRowAction extends DumbAwareAction {
  public AddRowAction() {
    super(null, null, PlatformIcons.ADD_ICON);
  }

  public void update(AnActionEvent e) {
    TableResultPanel resultPanel = TableResultPanel.TABLE_PANEL_KEY.getData(e.getDataContext());
    // Shown only when the panel's loader is an EditableDataAccessor that reports itself editable.
    boolean visible = resultPanel != null && resultPanel.getDataLoader() instanceof EditableDataAccessor &&
                      ((EditableDataAccessor)resultPanel.getDataLoader()).isEditable();
    e.getPresentation().setVisible(visible);
    // Columns are read only when visible, which guarantees resultPanel is non-null.
    TabularDataHandler.Column[] columns = visible ? resultPanel.getColumns() : null;
    // Enabled once the panel is ready and has at least one column; with zero columns there is
    // nothing to insert into.
    e.getPresentation().setEnabled(visible && resultPanel.isReady() && columns.length > 0);
  }

  public void actionPerformed(AnActionEvent e) {
    TableResultPanel resultPanel = TableResultPanel.TABLE_PANEL_KEY.getData(e.getDataContext());
    if (resultPanel == null) {
      return;
    }
    resultPanel.insertRow();
  }
}
