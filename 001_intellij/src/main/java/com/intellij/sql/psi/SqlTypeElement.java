package com.intellij.sql.psi;

/** A data type as written: a name with its size, or a reference to a user type. */
public interface SqlTypeElement extends SqlElement {
}
