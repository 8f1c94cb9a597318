/*
 * Builds the children of a schema diff element anew on each getChildren call: one table element
 * per table, then one procedure element per procedure, each in list order. Tables are created as
 * non-containers, so no columns are listed beneath them. Every child shares this element's root
 * and is given its settings.
 */
package com.intellij.persistence.database.diff;

import com.intellij.ide.diff.DiffElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbProcedureElement;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;

import java.util.List;

public class DbSchemaDiffElement extends DbDiffElement<DbSchemaElement> {
  public DbSchemaDiffElement(DbSchemaElement value, DbElement root) {
    super(value, root);
  }

  public DiffElement[] getChildren() {
    List<DbTableElement> tablesList = getValue().getTables();
    List<DbProcedureElement> procedureList = getValue().getProcedures();
    // The array is sized for both lists. For example, 3 tables and 2 procedures give 5 slots, with
    // tables at 0 to 2 and procedures at 3 to 4.
    DbDiffElement[] result = new DbDiffElement[tablesList.size() + procedureList.size()];
    int i = 0;
    for(DbTableElement element: tablesList) {
      DbDiffElement child = new DbTableDiffElement(element, getRoot(), false);
      child.setSettings(getSettings());
      result [i++] = child;
    }
    for(DbProcedureElement element: procedureList) {
      DbDiffElement child = new DbProcedureDiffElement(element, getRoot());
      child.setSettings(getSettings());
      result [i++] = child;
    }
    return result;
  }
}
