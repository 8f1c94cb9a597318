/*
 * Represents one frame where Firefox paused, holding an optional project source position, the
 * script tag and the function name. The script tag serves as the equality object, so frames with
 * the same tag compare equal. The display shows the function name followed by "()", or
 * <anonymous>, and then the file name and 1-based line when a position exists.
 */
package com.intellij.firefoxConnector.debugger.frame;

import com.intellij.firefoxConnector.commands.responses.SuspendedResponse;
import com.intellij.firefoxConnector.debugger.FirefoxDebugProcess;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;

import org.jetbrains.annotations.Nullable;

/** A frame of the stack Firefox stopped in: a function of a script (by its tag) at a position of the project. */
public class FirefoxStackFrame extends XStackFrame {
  protected final FirefoxDebugProcess myDebugProcess;
  @Nullable private final XSourcePosition myPosition;
  private final long myScriptTag;
  protected final String myFunctionName;

  public FirefoxStackFrame(final FirefoxDebugProcess debugProcess, @Nullable final XSourcePosition position, final long scriptTag,
                           final String functionName) {
    myDebugProcess = debugProcess;
    myPosition = position;
    myScriptTag = scriptTag;
    myFunctionName = functionName;
  }

  /**
   * Takes the tag and function name from the suspended response and the position from the caller.
   */
  public static FirefoxStackFrame createTopFrame(final FirefoxDebugProcess debugProcess, final XSourcePosition position,
                                                 final SuspendedResponse response) {
    return new FirefoxStackFrame(debugProcess, position, response.getScriptTag(), response.getFunctionName());
  }

  @Override
  public XSourcePosition getSourcePosition() {
    return myPosition;
  }

  @Override
  public Object getEqualityObject() {
    return myScriptTag;
  }

  @Override
  public void customizePresentation(final ColoredTextContainer component) {
    component.append(myFunctionName != null ? myFunctionName + "()" : "<anonymous>", SimpleTextAttributes.REGULAR_ATTRIBUTES);
    if (myPosition != null) {
      component.append(", " + myPosition.getFile().getName() + ":" + (myPosition.getLine() + 1), SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
  }
}
