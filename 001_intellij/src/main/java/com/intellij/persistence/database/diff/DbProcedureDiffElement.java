/*
 * A diff element for a procedure under a given root; isContainer returns false, which marks it as
 * a leaf in the diff tree.
 */
package com.intellij.persistence.database.diff;

import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbProcedureElement;

public class DbProcedureDiffElement extends DbDiffElement<DbProcedureElement> {
  public DbProcedureDiffElement(DbProcedureElement value, DbElement root) {
    super(value, root);
  }

  public boolean isContainer() {
    return false;
  }
}
