/*
 * A diff element for a table. It lists one column element per column only when it was built as a
 * container; otherwise it defers to the superclass getChildren.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DiffElement;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbTableElement;

import java.util.List;

public class DbTableDiffElement extends DbDiffElement<DbTableElement> {
  private final boolean isContainer;

  public DbTableDiffElement(DbTableElement value, DbElement root, boolean container) {
    super(value, root);
    isContainer = container;
  }

  public DiffElement[] getChildren() {
    if (isContainer()) {
      final List<? extends DbColumnElement> columns = getValue().getColumns();
      final DbColumnDiffElement[] children = new DbColumnDiffElement[columns.size()];
      for(int i=0; i<columns.size(); i++) {
        children [i] = new DbColumnDiffElement(columns.get(i), getRoot());
        // Each column child is given the settings this element holds, as schema children are, so
        // every node in the subtree reads the same settings.
        children [i].setSettings(getSettings());
      }
      return children;
    }
    return super.getChildren();
  }

  public boolean isContainer() {
    return isContainer;
  }
}
