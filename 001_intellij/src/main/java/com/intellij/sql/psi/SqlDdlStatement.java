package com.intellij.sql.psi;

/** A statement that creates, alters or drops a database object. */
public interface SqlDdlStatement extends SqlStatement {
}
