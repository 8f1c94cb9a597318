package com.intellij.sql.psi;

/** INTO of a SELECT: the variables or table its rows go to. */
public interface SqlSelectIntoClause extends SqlElement {
}
