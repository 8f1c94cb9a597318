// Stand-in for the platform's stack frame of a debugger: its position, evaluator, presentation and variables.
package com.intellij.xdebugger.frame;

import com.intellij.ui.ColoredTextContainer;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

public abstract class XStackFrame extends XValueContainer {
  public XDebuggerEvaluator getEvaluator() {
    return null;
  }

  public XSourcePosition getSourcePosition() {
    return null;
  }

  public Object getEqualityObject() {
    return null;
  }

  /**
   * Appends nothing in this stub, unlike the platform's, which shows the file name and line of the
   * frame's position.
   */
  public void customizePresentation(ColoredTextContainer component) {
  }
}
