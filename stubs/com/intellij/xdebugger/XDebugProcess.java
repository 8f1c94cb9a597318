// Stand-in for the platform's debug process: the debugger of one session (Java, so that Kotlin callers read its getters
// as properties or call them, as they do with the platform's class).
package com.intellij.xdebugger;

import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(@NotNull XDebugSession session) {
    mySession = session;
  }

  public final @NotNull XDebugSession getSession() {
    return mySession;
  }

  public abstract @NotNull XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?> @NotNull [] getBreakpointHandlers() {
    return new XBreakpointHandler<?>[0];
  }

  public @Nullable XDebuggerEvaluator getEvaluator() {
    return null;
  }

  public boolean checkCanInitBreakpoints() {
    return true;
  }

  /**
   * Gives an empty message in this stub, unlike the platform, whose default message says whether
   * the session is connected or disconnected.
   */
  public @NotNull String getCurrentStateMessage() {
    return "";
  }

  public void sessionInitialized() {
  }

  public void startStepInto(@Nullable XSuspendContext context) {
  }

  public void startStepOver(@Nullable XSuspendContext context) {
  }

  public void startStepOut(@Nullable XSuspendContext context) {
  }

  public void startPausing() {
  }

  public void resume(@Nullable XSuspendContext context) {
  }

  public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
  }

  public @NotNull Promise<Object> stopAsync() {
    return Promises.resolvedPromise(null);
  }
}
