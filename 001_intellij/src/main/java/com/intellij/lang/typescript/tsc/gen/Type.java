package com.intellij.lang.typescript.tsc.gen;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A type of the TypeScript compiler: its kind is told by {@link #getFlags()} (see {@link TypeFlagsValues}). */
public interface Type {
  int getFlags();

  /**
   * Present even when the service left the type's body out.
   */
  int getId();

  @Nullable Symbol getSymbol();

  @Nullable Symbol getAliasSymbol();

  @Nullable List<Type> getAliasTypeArguments();
}
