package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;

/** A named element of a model built in memory, whose name can change. */
public interface BasicModNamedElement extends BasicNamedElement {
  void setName(@NotNull String name);
}
