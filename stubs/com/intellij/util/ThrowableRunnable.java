// Stand-in for the platform's runnable that may throw a checked exception of type T.
package com.intellij.util;

public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
