package com.intellij.firefoxConnector.debugger;

import com.intellij.javascript.debugger.impl.JSSmartStepIntoHandler;

/** Smart step into of the Firefox debugger: the JavaScript debugger's, over this process. */
public class FirefoxSmartStepIntoHandler extends JSSmartStepIntoHandler {
  /**
   * Adds nothing to the JavaScript handler; it only ties it to this process.
   */
  public FirefoxSmartStepIntoHandler(final FirefoxDebugProcess debugProcess) {
    super(debugProcess);
  }
}
