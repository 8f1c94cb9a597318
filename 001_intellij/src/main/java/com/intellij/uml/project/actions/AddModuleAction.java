/*
 * Adds every module of the project to the open module diagram's data model inside
 * DiagramAction.performCommand, named by the action's text, then refreshes the model so the new
 * nodes appear.
 */
package com.intellij.uml.project.actions;

import com.intellij.diagram.DiagramAction;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataKeys;
import com.intellij.diagram.actions.DiagramAddElementAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.uml.project.ModuleItem;
import com.intellij.uml.project.ModulesUmlDataModel;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the project's modules that the module diagram does not show.
 */
public final class AddModuleAction extends DiagramAddElementAction {
  public AddModuleAction() {
    super("Add Modules", "Adds the modules the diagram does not show", null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DiagramBuilder builder = e.getData(DiagramDataKeys.BUILDER);
    // Does nothing without a diagram builder in the event, or when the diagram's model is not the
    // module model.
    if (builder == null || !(builder.getDataModel() instanceof ModulesUmlDataModel model)) return;
    DiagramAction.performCommand(builder, () -> {
      for (Module module : ModuleManager.getInstance(builder.getProject()).getModules()) {
        model.addElement(new ModuleItem(module));
      }
      // The refresh runs once, after all modules are added, rather than once per module.
      model.refreshDataModel();
    }, getTemplateText(), null);
  }
}
