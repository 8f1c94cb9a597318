// Stand-in for the platform's CheckedDisposable: a Disposable that tells whether it is disposed.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public interface CheckedDisposable extends Disposable {
  boolean isDisposed();
}
