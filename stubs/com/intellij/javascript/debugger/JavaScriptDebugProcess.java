// Stand-in for the JavaScript debugger's debug process (the engine that talks to a browser or Node.js): the session and
// the editors of its expressions.
package com.intellij.javascript.debugger;

import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import org.jetbrains.annotations.NotNull;

public abstract class JavaScriptDebugProcess<C> extends XDebugProcess {
  protected JavaScriptDebugProcess(@NotNull XDebugSession session) {
    super(session);
  }

  @Override
  public abstract @NotNull XDebuggerEditorsProvider getEditorsProvider();
}
