package com.intellij.diagram.v2.elements;

/** A label of a graph chart's node or edge. */
public interface GraphChartLabel {
}
