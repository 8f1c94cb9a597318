package com.intellij.sql.psi;

/** WHERE and its condition. */
public interface SqlWhereClause extends SqlElement {
}
