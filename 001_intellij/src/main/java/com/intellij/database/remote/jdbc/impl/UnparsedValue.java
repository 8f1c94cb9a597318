/*
 * Holds a value's kind together with the database's own text for it; both are final and marked
 * not-null.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class UnparsedValue implements Serializable {
  public final UnparsedValueKind kind;
  public final String text;

  public UnparsedValue(@NotNull UnparsedValueKind kind, @NotNull String text) {
    this.kind = kind;
    this.text = text;
  }
}
