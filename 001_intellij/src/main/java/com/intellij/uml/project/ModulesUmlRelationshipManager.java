/*
 * Declares a single content category, "Dependencies", shown with the dependency icon, and reports
 * no relationship info for any pair of items.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramCategory;
import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.diagram.DiagramRelationshipManager;
import com.intellij.uml.utils.DiagramIcons;

import org.jetbrains.annotations.Nullable;

public class ModulesUmlRelationshipManager implements DiagramRelationshipManager<ModuleItem> {
  private static final DiagramCategory[] CATEGORIES = new DiagramCategory[] { new DiagramCategory("Dependencies", DiagramIcons.DEPENDENCY_ICON) };

  @Nullable
  public DiagramRelationshipInfo getDependencyInfo(ModuleItem e1, ModuleItem e2, DiagramCategory category) {
    return null;
  }

  public DiagramCategory[] getContentCategories() {
    return CATEGORIES;
  }
}
