/*
 * Supplies the Flow status bar widget to the platform. The id is taken from the widget class's ID
 * constant, the display name comes from JavaScriptBundle, and createWidget builds a new widget for
 * each call.
 */
package com.intellij.lang.javascript.flow.widget;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.StatusBarWidgetFactory;
import kotlinx.coroutines.CoroutineScope;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the Flow servers' status bar widget of a project.
 */
public final class FlowJSStatusBarWidgetFactory implements StatusBarWidgetFactory {
  @Override
  public @NotNull String getId() {
    return FlowJSStatusBarWidget.ID;
  }

  @Override
  public @NotNull String getDisplayName() {
    return JavaScriptBundle.message("flow.js.widget.name");
  }

  @Override
  public @NotNull StatusBarWidget createWidget(@NotNull Project project, @NotNull CoroutineScope scope) {
    // Hands the platform-supplied coroutine scope straight to the widget, which is bound to this
    // project.
    return new FlowJSStatusBarWidget(project, scope);
  }
}
