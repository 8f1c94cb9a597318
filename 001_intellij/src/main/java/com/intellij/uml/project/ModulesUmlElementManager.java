/*
 * Tells the diagram framework which ModuleItem to start from and how to show items. Each item is a
 * flat node with no inner items that never collapses or contains another, titled and tooltipped by
 * its qualified name.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramElementManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The module diagram's elements: a diagram starts from the module of the context, else from the project's first module.
 */
final class ModulesUmlElementManager implements DiagramElementManager<ModuleItem> {
  @Override
  public @Nullable ModuleItem findInDataContext(@NotNull DataContext dataContext) {
    // With no project in the context, or a project without modules, there is no start element and
    // null is returned.
    Module module = LangDataKeys.MODULE_CONTEXT.getData(dataContext);
    if (module != null) return new ModuleItem(module);
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    Module[] modules = project == null ? Module.EMPTY_ARRAY : ModuleManager.getInstance(project).getModules();
    return modules.length == 0 ? null : new ModuleItem(modules[0]);
  }

  @Override
  public @NotNull Collection<ModuleItem> findElementsInDataContext(@NotNull DataContext dataContext) {
    List<ModuleItem> items = new ArrayList<>();
    // Only an explicit array of modules counts here; a single MODULE_CONTEXT alone yields an empty
    // collection, and the list keeps the array's order.
    Module[] modules = LangDataKeys.MODULE_CONTEXT_ARRAY.getData(dataContext);
    if (modules != null) {
      for (Module module : modules) items.add(new ModuleItem(module));
    }
    return items;
  }

  @Override
  public boolean isAcceptableAsNode(@Nullable Object element) {
    return element instanceof ModuleItem;
  }

  @Override
  public Object @NotNull [] getNodeItems(ModuleItem element) {
    // Nodes carry no inner items, so each one shows only its title.
    return new Object[0];
  }

  @Override
  public boolean canCollapse(ModuleItem element) {
    return false;
  }

  @Override
  public boolean isContainerFor(ModuleItem container, ModuleItem element) {
    return false;
  }

  @Override
  public @NotNull String getElementTitle(ModuleItem element) {
    // Libraries carry the "library:" prefix, so a module and a library with the same name still
    // get different titles.
    return element.getQualifiedName();
  }

  @Override
  public @NotNull String getNodeTooltip(ModuleItem element) {
    return element.getQualifiedName();
  }
}
