/*
 * Holds a relationship's name and line type, both fixed at construction; the name serves only as
 * its text form.
 */
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramLineType;

import java.awt.Shape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named relationship: a solid line of width 1 without arrows unless a subclass says otherwise.
 */
public class DiagramRelationshipInfoAdapter implements DiagramRelationshipInfo {
  private final String myName;
  private final DiagramLineType myLineType;

  /**
   * The name-only form passes SOLID, so every instance has a line type.
   */
  public DiagramRelationshipInfoAdapter(@NotNull String name) {
    this(name, DiagramLineType.SOLID);
  }

  public DiagramRelationshipInfoAdapter(@NotNull String name, @NotNull DiagramLineType lineType) {
    myName = name;
    myLineType = lineType;
  }

  @Override
  public DiagramLineType getLineType() {
    return myLineType;
  }

  @Override
  public int getWidth() {
    return 1;
  }

  @Override
  public @Nullable Shape getStartArrow() {
    return null;
  }

  /**
   * A relationship built with the name "uses" prints as uses.
   */
  @Override
  public String toString() {
    return myName;
  }
}
