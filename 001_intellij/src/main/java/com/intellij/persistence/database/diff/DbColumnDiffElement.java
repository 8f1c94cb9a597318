/*
 * Diff node for one column; it overrides the container default to report itself as a leaf, so the
 * diff tree ends at columns and each column's content comes from the inherited DDL generation.
 */
package com.intellij.persistence.database.diff;

import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbElement;

public class DbColumnDiffElement extends DbDiffElement<DbColumnElement> {

    public DbColumnDiffElement(DbColumnElement element, DbElement root) {
        super(element, root);
    }

    @Override
    public boolean isContainer() {
        return false;
    }

}
