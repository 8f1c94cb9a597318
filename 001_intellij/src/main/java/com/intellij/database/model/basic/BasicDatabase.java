package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** A database of a model. Java, as its callers read its schemas both as {@code schemas} and by {@code getSchemas()}. */
public interface BasicDatabase extends BasicNamespace {
  /** The schemas of the database. */
  default @NotNull List<? extends BasicSchema> getNamespaces() {
    // Only BasicSchema children count; other kinds under the database are left out.
    return getChildren().filter(BasicSchema.class).toList();
  }

  default @Nullable BasicSchema findSchemaByName(@NotNull String name) {
    for (BasicSchema schema : getNamespaces()) {
      // Exact, case-sensitive match; the first schema with the name wins.
      if (schema.getName().equals(name)) return schema;
    }
    return null;
  }

  default @NotNull List<? extends BasicSchema> getSchemas() {
    // Gives the same schemas as getNamespaces().
    return getChildren().filter(BasicSchema.class).toList();
  }
}
