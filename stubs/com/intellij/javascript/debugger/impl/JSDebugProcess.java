// Stand-in for the JavaScript debugger's older debug process of a browser: the file finder, the script manager (nothing here
// reads the scripts the browser loaded, so it keeps none), the stepping commands without a suspend context, opening a
// script's file and stopping.
package com.intellij.javascript.debugger.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class JSDebugProcess extends XDebugProcess implements Disposable {
  protected final DebuggableFileFinder myFinder;
  protected final ScriptManager myScriptManager = new ScriptManager();
  private final XDebuggerEditorsProvider myEditorsProvider = new XDebuggerEditorsProvider() {};

  protected JSDebugProcess(@NotNull XDebugSession session, @NotNull DebuggableFileFinder finder) {
    super(session);
    myFinder = finder;
  }

  public DebuggableFileFinder getFinder() {
    return myFinder;
  }

  public abstract String getBrowserName();

  public abstract Object getBrowserConnection();

  public abstract void startStepOver();

  public abstract void startStepInto();

  public abstract void startStepOut();

  public abstract void resume();

  public abstract void runToPosition(@NotNull XSourcePosition position);

  @Override
  public @NotNull XDebuggerEditorsProvider getEditorsProvider() {
    return myEditorsProvider;
  }

  /** The session's breakpoints are set once the browser is connected. */
  @Override
  public void sessionInitialized() {
    getSession().initBreakpoints();
  }

  /** Opens the project's file that the browser's URL stands for. */
  public void openSourceFile(@NotNull String url) {
    VirtualFile file = myFinder.findFile(url, getSession().getProject());
    if (file != null) {
      ApplicationManager.getApplication().invokeLater(() -> FileEditorManager.getInstance(getSession().getProject()).openFile(file, true));
    }
  }

  @Override
  public void startStepOver(@Nullable XSuspendContext context) {
    startStepOver();
  }

  @Override
  public void startStepInto(@Nullable XSuspendContext context) {
    startStepInto();
  }

  @Override
  public void startStepOut(@Nullable XSuspendContext context) {
    startStepOut();
  }

  @Override
  public void resume(@Nullable XSuspendContext context) {
    resume();
  }

  @Override
  public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
    runToPosition(position);
  }

  public void stop() {
    Disposer.dispose(this);
  }

  @Override
  public @NotNull Promise<Object> stopAsync() {
    stop();
    return Promises.resolvedPromise(null);
  }

  @Override
  public void dispose() {
  }

  /** The scripts the browser loaded, by URL and tag, with their lines (inclusive) and text. */
  public static final class ScriptManager {
    public void addScript(String url, String functionName, long tag, long startLine, long endLine, String text) {}

    public void removeScript(String url, long tag) {}
  }
}
