package com.intellij.sql.psi;

/** A variable or parameter definition. */
public interface SqlVariableDefinition extends SqlElement {
}
