/*
 * An immutable record of a script reported by Firefox: its url, tag, function name, source text
 * and the inclusive range of lines it covers.
 */
package com.intellij.firefoxConnector.commands.responses;

public class ScriptCreatedResponse extends FirefoxResponse {
  private final String myUrl;
  private final long myTag;
  private final String myFunctionName;
  private final long myStartLine;
  private final String myText;
  private final long myEndLine;

  public ScriptCreatedResponse(final String url, final long tag, final String functionName, final long startLine, final long lineExtent,
                               final String text) {
    myUrl = url;
    myTag = tag;
    myFunctionName = functionName;
    myStartLine = startLine;
    myText = text;
    // The last line is inclusive: startLine 10 with lineExtent 3 gives 12, and an extent of 0
    // gives startLine - 1.
    myEndLine = startLine + lineExtent - 1;
  }

  public String getUrl() {
    return myUrl;
  }

  public String getText() {
    return myText;
  }

  public long getTag() {
    return myTag;
  }

  public String getFunctionName() {
    return myFunctionName;
  }

  public long getStartLine() {
    return myStartLine;
  }

  public long getEndLine() {
    return myEndLine;
  }
}
