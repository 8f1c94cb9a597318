/*
 * Records where Firefox paused as the script URL, line, script tag and function name. Each is set
 * once in the constructor and read through its getter.
 */
package com.intellij.firefoxConnector.commands.responses;

/** Firefox stopped at a line of a script (the line 0-based). */
public class SuspendedResponse extends FirefoxResponse {
  private final String myUrl;
  /**
   * Kept exactly as received, with no conversion to a 1-based line anywhere in this class.
   */
  private final int myLine;
  private final long myScriptTag;
  private final String myFunctionName;

  public SuspendedResponse(final String url, final int line, final long scriptTag, final String functionName) {
    myUrl = url;
    myLine = line;
    myScriptTag = scriptTag;
    myFunctionName = functionName;
  }

  public String getUrl() {
    return myUrl;
  }

  public int getLine() {
    return myLine;
  }

  public long getScriptTag() {
    return myScriptTag;
  }

  /**
   * May be null. FirefoxStackFrame displays a null function name as <anonymous>.
   */
  public String getFunctionName() {
    return myFunctionName;
  }
}
