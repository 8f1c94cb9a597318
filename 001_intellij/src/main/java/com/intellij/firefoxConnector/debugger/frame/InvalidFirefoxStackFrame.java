/*
 * A stack frame with no project source position, which keeps the raw URL, line and column so it
 * can display them instead.
 */
package com.intellij.firefoxConnector.debugger.frame;

import com.intellij.firefoxConnector.debugger.FirefoxDebugProcess;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;

/** A frame at a URL that no file of the project stands for: shown by its URL, line and column. */
public class InvalidFirefoxStackFrame extends FirefoxStackFrame {
  private final String myUrl;
  private final int myLine;
  private final int myColumn;

  public InvalidFirefoxStackFrame(final FirefoxDebugProcess debugProcess, final String url, final int line, final int column,
                                  final long scriptTag, final String functionName) {
    // Passing a null position makes the inherited getSourcePosition return null for this frame.
    super(debugProcess, null, scriptTag, functionName);
    myUrl = url;
    myLine = line;
    myColumn = column;
  }

  @Override
  public void customizePresentation(final ColoredTextContainer component) {
    component.append(myFunctionName != null ? myFunctionName + "()" : "<anonymous>", SimpleTextAttributes.REGULAR_ATTRIBUTES);
    component.append(", " + myUrl + ":" + (myLine + 1) + ":" + (myColumn + 1), SimpleTextAttributes.GRAYED_ATTRIBUTES);
  }
}
