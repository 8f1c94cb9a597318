// Stand-in for the platform's ExceptionUtilRt: the stack trace of a throwable as text (Java: used in the driver process).
package com.intellij.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtilRt {
  private ExceptionUtilRt() {
  }

  /** The stack trace as text; the frames of the cause chain are kept, whatever the prefix. */
  public static String getThrowableText(Throwable t, String stackFrameSkipPattern) {
    // The skip pattern is ignored here; the platform leaves out stack frames that start with it.
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
