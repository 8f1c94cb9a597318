package com.intellij.uml.project;

import com.intellij.diagram.DiagramNode;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the module diagram: one module or library.
 */
public class ModulesUmlNode implements DiagramNode<ModuleItem> {
  private final ModuleItem myItem;

  public ModulesUmlNode(@NotNull ModuleItem item) {
    myItem = item;
  }

  @Override
  public @NotNull ModuleItem getIdentifyingElement() {
    return myItem;
  }
}
