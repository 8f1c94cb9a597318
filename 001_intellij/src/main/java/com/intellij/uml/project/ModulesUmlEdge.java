/*
 * Holds an edge's two nodes and relationship, fixed when it is built, and maps the edge back to
 * the project model. findOrderEntry walks the source module's order entries and returns the first
 * that points at the target item.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderEnumerator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /**
   * The source module's dependency that this edge stands for; none when the source is a library.
   */
  public @Nullable OrderEntry findOrderEntry() {
    ModuleItem source = mySource.getIdentifyingElement();
    ModuleItem target = myTarget.getIdentifyingElement();
    // A library has no order entries of its own, so an edge that starts at one maps to nothing.
    if (!source.isModule()) return null;
    for (OrderEntry entry : OrderEnumerator.orderEntries(source.getModule()).getEntries()) {
      // Module entries are compared with the target's module and library entries with its library.
      // For a library target getModule() is null, so no module entry matches it, and the reverse
      // holds for a module target.
      if (entry instanceof ModuleOrderEntry moduleEntry && moduleEntry.getModule().equals(target.getModule()) ||
          entry instanceof LibraryOrderEntry libraryEntry && libraryEntry.getLibrary().equals(target.getLibrary())) {
        return entry;
      }
    }
    return null;
  }
}
