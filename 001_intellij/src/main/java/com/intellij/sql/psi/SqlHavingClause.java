package com.intellij.sql.psi;

/** HAVING and its condition. */
public interface SqlHavingClause extends SqlElement {
}
