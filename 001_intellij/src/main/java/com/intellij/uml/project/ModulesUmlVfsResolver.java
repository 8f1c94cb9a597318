/*
 * Converts module diagram items to their qualified names and back, delegating both directions to
 * ModuleItem.
 */
package com.intellij.uml.project;

import com.intellij.diagram.DiagramVfsResolver;
import com.intellij.openapi.project.Project;

public class ModulesUmlVfsResolver implements DiagramVfsResolver<ModuleItem> {

  @Override
  public String getQualifiedName(ModuleItem element) {
    return element.getQualifiedName();
  }

  @Override
  public ModuleItem resolveElementByFQN(final String fqn, final Project project) {
      try {
          return ModuleItem.fromFQN(fqn, project);
      }
      catch (IllegalArgumentException e) {
          return null;
      }
  }
}
