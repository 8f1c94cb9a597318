package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A named element of a model built in memory, whose name can change. */
public interface BasicModNamedElement extends BasicNamedElement {
  /**
   * Introspection renames members through this: the naming families set the name on each renew.
   */
  void setName(@NotNull String name);

  /** An element that keeps no comment of its own (such as an editor's wrapper) ignores it. */
  default void setComment(@Nullable String comment) {
  }
}
