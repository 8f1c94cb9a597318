package com.intellij.sql.psi;

/** A statement of a script. */
public interface SqlStatement extends SqlElement {
}
