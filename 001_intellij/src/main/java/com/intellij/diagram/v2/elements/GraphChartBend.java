package com.intellij.diagram.v2.elements;

/** A bend point of an edge of type E in a graph chart. */
public interface GraphChartBend<E> {
}
