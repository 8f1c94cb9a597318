package com.intellij.diagram;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a diagram's elements into qualified names, as a saved diagram keeps them, and back.
 */
public interface DiagramVfsResolver<T> {
  @Nullable String getQualifiedName(T element);

  /**
   * Null when the name resolves to no element in the project.
   */
  @Nullable T resolveElementByFQN(String fqn, Project project);
}
