/*
 * Carries one stack frame's URL, line, script tag, function name and frame index. The id goes to
 * the superclass along with these values.
 */
package com.intellij.firefoxConnector.commands.responses;

/** One frame of the stack that a command asked for. */
public class StackFrameInfoResponse extends FirefoxResponseToRequest {
  private final String myUrl;
  private final int myLine;
  private final long myScriptTag;
  private final String myFunctionName;
  private final int myFrameIndex;

  public StackFrameInfoResponse(final int id, final String url, final int line, final long scriptTag, final String functionName, final int frameIndex) {
    super(id);
    myUrl = url;
    myLine = line;
    myScriptTag = scriptTag;
    myFunctionName = functionName;
    myFrameIndex = frameIndex;
  }
}
