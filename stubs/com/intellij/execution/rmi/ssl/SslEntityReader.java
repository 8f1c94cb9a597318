// Stand-in for the platform's holder of the reader of SSL keys and certificates used by RMI over SSL
// (Java: it runs in the driver process, which has no Kotlin runtime).
package com.intellij.execution.rmi.ssl;

public abstract class SslEntityReader {
  private static volatile SslEntityReader ourInstance;

  public static void setInstance(SslEntityReader reader) {
    ourInstance = reader;
  }
}
