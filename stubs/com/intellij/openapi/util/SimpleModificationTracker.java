// Stand-in for the platform's SimpleModificationTracker: a count raised by hand.
package com.intellij.openapi.util;

public class SimpleModificationTracker implements ModificationTracker {
  private volatile long myCount;

  @Override
  public long getModificationCount() {
    return myCount;
  }

  public synchronized void incModificationCount() {
    myCount++;
  }
}
