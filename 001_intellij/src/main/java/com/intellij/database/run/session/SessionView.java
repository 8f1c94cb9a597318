/*
 * Contract for a view that displays a session. It exposes the session together with its project,
 * console view, layout UI, content and tool window id, and it has hooks that run before execution,
 * at the start and end of loading, and when a request is added to history. Implementations are
 * Disposable and DataProvider.
 */
package com.intellij.database.run.session;

import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public interface SessionView<S extends Session> extends Disposable, DataProvider {

  boolean isValid();

  boolean isShowing();

  void beforeExecution();

  void startLoading();

  void stopLoading();

  void addRequestToHistory(DataRequest.@NotNull Context context);

  @NotNull
  S getSession();

  @NotNull
  String getToolWindowId();

  @NotNull
  String getTitle();

  @NotNull
  Content getContent();

  @NotNull
  Project getProject();

  DataAuditor.@NotNull ConsoleLogger getHistoryLogger();

  @NotNull
  RunnerLayoutUi getUi();

  @NotNull
  LanguageConsoleView getConsoleView();

  /**
   * The returned promise lets callers wait until the view has been shown.
   */
  @NotNull
  Promise<Void> show(boolean activate, boolean requestFocus);

  @Nullable
  Content getOutputContent();
}
