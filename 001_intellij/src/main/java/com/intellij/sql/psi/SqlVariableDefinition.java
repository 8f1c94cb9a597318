package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** A variable or parameter definition. */
public interface SqlVariableDefinition extends SqlElement {
  @Nullable
  String getName();
}
