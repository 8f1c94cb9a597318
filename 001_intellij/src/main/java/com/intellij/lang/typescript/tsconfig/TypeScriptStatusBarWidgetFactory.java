/*
 * Supplies the TypeScript status bar widget to the platform. The factory's id is the widget's own
 * ID, and its display name comes from the JavaScript bundle. Each createWidget call builds a new
 * widget for the given project and coroutine scope.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.StatusBarWidgetFactory;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

/** Makes the TypeScript status bar widget of a project. */
public final class TypeScriptStatusBarWidgetFactory implements StatusBarWidgetFactory {
  @Override
  public @NotNull String getId() {
    return TypeScriptStatusBarWidget.ID;
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("typescript.language.simple.name");
  }

  @Override
  public @NotNull StatusBarWidget createWidget(@NotNull Project project, @NotNull CoroutineScope scope) {
    return new TypeScriptStatusBarWidget(project, scope);
  }
}
