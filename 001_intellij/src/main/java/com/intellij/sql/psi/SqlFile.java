package com.intellij.sql.psi;

/** A SQL file. */
public interface SqlFile extends SqlElement {
}
