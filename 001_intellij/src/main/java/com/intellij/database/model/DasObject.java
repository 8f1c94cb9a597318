package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of a database model: a schema, a table, a column and so on.
 */
public interface DasObject {
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  @Nullable DasObject getDasParent();

  /** The children of the given kind, or all of them for null. */
  @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind);

  /**
   * Defaults: no comment and not quoted, unless an implementation says otherwise.
   */
  default @Nullable String getComment() {
    return null;
  }

  default boolean isQuoted() {
    return false;
  }
}
