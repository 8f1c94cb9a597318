// Stand-in for the platform's ModificationTracker: a count that changes whenever what it tracks may have changed.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ModificationTracker {
  long getModificationCount();

  /** A tracker of what never changes. */
  ModificationTracker NEVER_CHANGED = () -> 0;
}
