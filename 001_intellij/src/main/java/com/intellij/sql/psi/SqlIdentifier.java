package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;

/** One part of a name: its text without the quotes, and whether it was quoted. */
public interface SqlIdentifier extends SqlNameElement {
  /**
   * Quotes are stripped, so a quoted and an unquoted name can read alike.
   */
  @NotNull
  String getName();

  boolean isQuotedIdentifier();
}
