package com.intellij.diagram.v2.elements;

/** A group of nodes of type N in a graph chart. */
public interface GraphChartGroupNode<N> {
}
