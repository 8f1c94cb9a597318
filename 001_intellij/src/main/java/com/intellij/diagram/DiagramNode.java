package com.intellij.diagram;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a diagram, standing for one element of the provider's model.
 */
public interface DiagramNode<T> {
  @NotNull T getIdentifyingElement();
}
