// Stand-in for the platform's FileUtilRt: retried file operations.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  public interface RepeatableIOOperation<T, E extends Throwable> {
    T execute(boolean lastAttempt) throws E;
  }

  /** Runs the operation up to ten times until it gives a value; the last attempt may throw. */
  public static <T, E extends Throwable> T doIOOperation(RepeatableIOOperation<T, E> operation) throws E {
    for (int i = 0; i < 10; i++) {
      T result = operation.execute(i == 9);
      if (result != null) return result;
      try {
        Thread.sleep(10);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return null;
  }

  /** The path with this system's separator. */
  public static String toSystemDependentName(String path) {
    return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }

  /** The text after the file name's last dot, empty when there is none. */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? "" : fileName.substring(dot + 1);
  }
}
