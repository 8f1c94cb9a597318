package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramLineType;

import java.awt.Polygon;
import java.awt.Shape;

import org.jetbrains.annotations.Nullable;

/**
 * How an edge is drawn: its line, its width and the arrow at its start.
 */
public interface DiagramRelationshipInfo {
  /**
   * A triangle with its tip at the edge's end.
   */
  Shape DELTA = new Polygon(new int[]{0, -10, -10}, new int[]{0, -5, 5}, 3);

  DiagramLineType getLineType();

  int getWidth();

  /**
   * Null draws no arrow. DELTA, with points (0,0), (-10,-5) and (-10,5), is 10 long and 10 wide.
   */
  @Nullable Shape getStartArrow();
}
