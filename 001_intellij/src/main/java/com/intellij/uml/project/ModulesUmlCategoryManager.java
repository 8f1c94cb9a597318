/*
 * Offers the module diagram a single content category, the shared TEST constant with a passed-test
 * icon; getContentCategories returns it in a new one-element array on each call.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramCategory;
import com.intellij.diagram.DiagramNodeContentManager;
import com.intellij.icons.AllIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The module diagram's categories: test dependencies, shown or not.
 */
public final class ModulesUmlCategoryManager extends DiagramNodeContentManager {
  public static final DiagramCategory TEST = new DiagramCategory("Test Dependencies", AllIcons.RunConfigurations.TestPassed);

  @Override
  public DiagramCategory @NotNull [] getContentCategories() {
    return new DiagramCategory[]{TEST};
  }
}
