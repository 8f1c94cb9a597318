package com.intellij.uml.project;

import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramRelationshipInfo;

import org.jetbrains.annotations.NotNull;

/**
 * An edge of the module diagram: the source module depends on the target module or library.
 */
public class ModulesUmlEdge implements DiagramEdge<ModuleItem> {
  private final ModulesUmlNode mySource;
  private final ModulesUmlNode myTarget;
  private final DiagramRelationshipInfo myRelationship;

  public ModulesUmlEdge(@NotNull ModulesUmlNode source, @NotNull ModulesUmlNode target, @NotNull DiagramRelationshipInfo relationship) {
    mySource = source;
    myTarget = target;
    myRelationship = relationship;
  }

  @Override
  public @NotNull ModulesUmlNode getSource() {
    return mySource;
  }

  @Override
  public @NotNull ModulesUmlNode getTarget() {
    return myTarget;
  }

  @Override
  public @NotNull DiagramRelationshipInfo getRelationship() {
    return myRelationship;
  }
}
