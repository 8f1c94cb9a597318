// Stand-in for the diagram framework's providers of elements a node leads to.
package com.intellij.diagram;

public interface DiagramElementsProvider<T> {
  DiagramElementsProvider[] EMPTY_ARRAY = new DiagramElementsProvider[0];
}
