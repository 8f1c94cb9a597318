// Stand-in for the platform's caret model (Java, so that Kotlin reads its getters as properties too): an editor's one
// caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretListener;

public interface CaretModel {
  int getOffset();

  void setOffset(int offset);

  default void moveToOffset(int offset) {
    setOffset(offset);
  }

  Caret getCurrentCaret();

  default Caret getPrimaryCaret() {
    return getCurrentCaret();
  }

  /** The listener is told of each move of the caret until the disposable is disposed. */
  default void addCaretListener(CaretListener listener, Disposable parentDisposable) {
  }

  /**
   * Does nothing unless overridden; the platform removes the listener.
   */
  default void removeCaretListener(CaretListener listener) {
  }
}
