package com.intellij.sql.psi;

/** A query statement. */
public interface SqlSelectStatement extends SqlStatement {
}
