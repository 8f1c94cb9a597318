package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over database model objects.
 */
public final class DasUtil {
  private DasUtil() {
  }

  /** The name of the object, or "" for null. */
  public static @NotNull String getName(@Nullable DasObject object) {
    return object == null ? "" : object.getName();
  }

  /** The kind of the object, or NONE for null. */
  public static @NotNull ObjectKind getKind(@Nullable DasObject object) {
    return object == null ? ObjectKind.NONE : object.getKind();
  }

  /** The nearest enclosing object of the given kind, the object itself included. */
  public static @Nullable DasObject getParentOfKind(@Nullable DasObject object, @NotNull ObjectKind kind, boolean strict) {
    // With strict the search starts at the parent, so the object itself never matches; a null
    // object gives null.
    DasObject o = object == null || !strict ? object : object.getDasParent();
    while (o != null && o.getKind() != kind) o = o.getDasParent();
    return o;
  }

  /** The name of the schema that holds the object, or "" when it is in none. */
  public static @NotNull String getSchema(@Nullable DasObject object) {
    // Not strict, so a schema passed in gives its own name.
    return getName(getParentOfKind(object, ObjectKind.SCHEMA, false));
  }
}
