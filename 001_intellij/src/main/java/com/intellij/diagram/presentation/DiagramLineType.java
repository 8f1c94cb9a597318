/*
 * The two strokes a diagram relationship's line can be drawn with.
 */
package com.intellij.diagram.presentation;

public enum DiagramLineType {
  SOLID, DASHED
}
