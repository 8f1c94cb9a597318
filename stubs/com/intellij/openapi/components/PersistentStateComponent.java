// Stand-in for the platform's persisted component (Java, so Kotlin callers read its state as a property).
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);

  /** Called instead of loadState when nothing was stored. */
  default void noStateLoaded() {
  }
}
