package com.intellij.sql.psi;

/** An element that names a database object: an identifier or a (qualified) reference, as written. */
public interface SqlNameElement extends SqlElement {
}
