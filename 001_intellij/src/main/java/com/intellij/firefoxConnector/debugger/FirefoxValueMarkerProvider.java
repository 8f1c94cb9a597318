package com.intellij.firefoxConnector.debugger;

import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueMarkerProvider;

/** Marks of the values Firefox shows, by the marker number Firefox gives a value. */
public class FirefoxValueMarkerProvider extends XValueMarkerProvider<XValue, Integer> {
  /**
   * Registered for XValue itself, so every kind of value is covered.
   */
  public FirefoxValueMarkerProvider() {
    super(XValue.class);
  }
}
