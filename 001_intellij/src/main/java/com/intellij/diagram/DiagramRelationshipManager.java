package com.intellij.diagram;

import org.jetbrains.annotations.Nullable;

/**
 * Tells how two elements of a diagram relate, and which categories of relationships it offers.
 */
public interface DiagramRelationshipManager<T> {
  /**
   * Null when the two elements have no relationship in that category.
   */
  @Nullable DiagramRelationshipInfo getDependencyInfo(T e1, T e2, DiagramCategory category);

  DiagramCategory[] getContentCategories();
}
