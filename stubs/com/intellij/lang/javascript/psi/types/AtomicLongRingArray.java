// Stand-in for the JavaScript plug-in's type system: the last few ids a type was found equal to, in a fixed ring.
package com.intellij.lang.javascript.psi.types;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicLongRingArray {
  private static final int SIZE = 8;
  private final AtomicLongArray myValues = new AtomicLongArray(SIZE);
  private final AtomicInteger myNext = new AtomicInteger();

  public boolean hasLong(long value) {
    for (int i = 0; i < SIZE; i++) {
      if (myValues.get(i) == value) return true;
    }
    return false;
  }

  public void addLong(long value) {
    myValues.set(Math.floorMod(myNext.getAndIncrement(), SIZE), value);
  }
}
