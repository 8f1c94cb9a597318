package com.intellij.sql.psi;

/** INSERT, UPDATE, DELETE or MERGE. */
public interface SqlDmlStatement extends SqlStatement {
}
