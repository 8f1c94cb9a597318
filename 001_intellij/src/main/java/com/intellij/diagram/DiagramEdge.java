package com.intellij.diagram;

import org.jetbrains.annotations.NotNull;

/**
 * An edge of a diagram between two nodes, drawn as its relationship says.
 */
public interface DiagramEdge<T> {
  /**
   * Both ends are never null and hold elements of the same type T.
   */
  @NotNull DiagramNode<T> getSource();

  @NotNull DiagramNode<T> getTarget();

  @NotNull DiagramRelationshipInfo getRelationship();
}
