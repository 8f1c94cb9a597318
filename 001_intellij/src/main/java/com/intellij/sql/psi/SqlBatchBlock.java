package com.intellij.sql.psi;

/** A block of statements run together (a batch up to GO, or a statement list). */
public interface SqlBatchBlock extends SqlElement {
}
