// Stand-in for the diagram framework's helpers: the selected edges of a diagram.
package com.intellij.diagram.util;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramEdge;
import com.intellij.openapi.graph.base.Edge;

import java.util.ArrayList;
import java.util.List;

public final class DiagramUtils {
  private DiagramUtils() {
  }

  public static List<DiagramEdge> getSelectedEdges(DiagramBuilder builder) {
    List<DiagramEdge> selected = new ArrayList<>();
    for (Object edge : builder.getDataModel().getEdges()) {
      Edge graphEdge = builder.getEdge((DiagramEdge<?>)edge);
      if (graphEdge != null && builder.getGraph().isSelected(graphEdge)) selected.add((DiagramEdge)edge);
    }
    return selected;
  }
}
