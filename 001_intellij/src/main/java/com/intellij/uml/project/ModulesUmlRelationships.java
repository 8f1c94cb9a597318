/*
 * Holds six named relationship styles for module diagram edges. All six draw a delta arrow at the
 * start of the edge. They differ by name, by a dashed line on the two implicit styles and by a
 * width of 2 on the colored module style.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.diagram.DiagramRelationshipInfoAdapter;
import com.intellij.diagram.presentation.DiagramLineType;

import java.awt.Shape;

public final class ModulesUmlRelationships {
  public static final DiagramRelationshipInfo MODULE = new DiagramRelationshipInfoAdapter("MODULE") {
    public Shape getStartArrow() {
      return DELTA;
    }
  };

  public static final DiagramRelationshipInfo COLORED_MODULE = new DiagramRelationshipInfoAdapter("COLORED_MODULE") {
    public Shape getStartArrow() {
      return DELTA;
    }

    @Override
    public int getWidth() {
      return 2;
    }
  };

  public static final DiagramRelationshipInfo LIB = new DiagramRelationshipInfoAdapter("LIB") {
    public Shape getStartArrow() {
      return DELTA;
    }
  };

  /**
   * Dashed, unlike the plain LIB style.
   */
  public static final DiagramRelationshipInfo LIB_IMPLICIT = new DiagramRelationshipInfoAdapter("LIB_IMPLICIT", DiagramLineType.DASHED) {
    public Shape getStartArrow() {
      return DELTA;
    }
  };


  public static final DiagramRelationshipInfo MODULE_IMPLICIT = new DiagramRelationshipInfoAdapter("MODULE_IMPLICIT", DiagramLineType.DASHED) {
    public Shape getStartArrow() {
      return DELTA;
    }
  };

  /**
   * UmlModulesRelationshipHelper picks this style for a module edge whose two ends lie in the same
   * strongly connected component of the project's module graph.
   */
  public static final DiagramRelationshipInfo CIRCLE_DEPENDENCY = new DiagramRelationshipInfoAdapter("CIRCLE_DEPENDENCY", DiagramLineType.SOLID) {
    public Shape getStartArrow() {
      return DELTA;
    }
  };
}
