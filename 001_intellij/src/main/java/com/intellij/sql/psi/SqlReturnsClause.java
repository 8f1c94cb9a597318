package com.intellij.sql.psi;

/** The RETURNS clause of a routine. */
public interface SqlReturnsClause extends SqlElement {
}
