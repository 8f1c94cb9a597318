/*
 * Wraps one ModuleItem as a node of the module diagram; its constructor fetches the provider
 * through ModulesUmlProvider.getInstance, so that provider's extension must be registered first.
 * The tooltip is the qualified name, and the icon tells modules from libraries.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramNodeBase;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the module diagram: one module or library.
 */
public class ModulesUmlNode extends DiagramNodeBase<ModuleItem> {
  private final ModuleItem myItem;

  public ModulesUmlNode(@NotNull ModuleItem item) {
    super(ModulesUmlProvider.getInstance());
    myItem = item;
  }

  @Override
  public @NotNull ModuleItem getIdentifyingElement() {
    return myItem;
  }

  @Override
  public @NotNull String getTooltip() {
    return myItem.getQualifiedName();
  }

  @Override
  public Icon getIcon() {
    return myItem.isModule() ? AllIcons.Nodes.Module : AllIcons.Nodes.PpLib;
  }
}
