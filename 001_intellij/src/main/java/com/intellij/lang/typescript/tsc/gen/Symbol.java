package com.intellij.lang.typescript.tsc.gen;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A named entity of the TypeScript compiler (a variable, a property, a class...), whose type the service can give. */
public interface Symbol {
  /**
   * A bit set tested against SymbolFlagsValues, such as optional (1 shl 24).
   */
  int getFlags();

  int getId();

  @NotNull String getEscapedName();

  @Nullable List<Declaration> getDeclarations();
}
