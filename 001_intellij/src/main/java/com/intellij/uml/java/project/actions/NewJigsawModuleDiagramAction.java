/*
 * Defines a show-diagram action that always returns the Jigsaw module provider as its forced
 * provider, and hides itself when the event carries no IDE view.
 */
package com.intellij.uml.java.project.actions;

import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.uml.core.actions.ShowDiagram;
import com.intellij.uml.java.jigsaw.JigsawUmlProvider;
import com.intellij.uml.java.utils.DiagramJavaBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NewJigsawModuleDiagramAction extends ShowDiagram {
  NewJigsawModuleDiagramAction() {
    getTemplatePresentation().setText(DiagramJavaBundle.message("action.NewJigsawModuleDiagram.text"));
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // Without an IDE view the action is disabled and hidden and the base update is skipped;
    // otherwise the base class sets the presentation.
    if (e.getData(LangDataKeys.IDE_VIEW) == null) {
      e.getPresentation().setEnabledAndVisible(false);
      return;
    }

    super.update(e);
  }

  @Override
  public @Nullable DiagramProvider<?> getForcedProvider() {
    return JigsawUmlProvider.getInstance();
  }
}
