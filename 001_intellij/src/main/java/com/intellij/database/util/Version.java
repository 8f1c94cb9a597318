/*
 * Keeps a version as an int array and orders versions part by part, with the shorter one padded
 * with zeros. So 4.53 and 4.53.0 compare, test equal and hash alike.
 */
package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/**
 * A version made of numbers compared left to right, e.g. 4.53; missing trailing parts count as 0.
 */
public final class Version implements Comparable<Version> {
  private final int[] myParts;

  /** The version of what is not known yet. */
  public static final Version ZERO = new Version(new int[]{0});

  /** Later than every real version: what is not bound to one. */
  public static final Version INFINITY = new Version(new int[]{Integer.MAX_VALUE});

  private Version(int[] parts) {
    myParts = parts;
  }

  /**
   * Copies the varargs so that later writes to the caller's array leave this version as it is.
   */
  public static @NotNull Version of(int... parts) {
    return new Version(parts.clone());
  }

  public int[] toArray() {
    return myParts.clone();
  }

  /**
   * An index past the end reads as 0, which is what makes trailing parts optional.
   */
  public int get(int index) {
    return index < myParts.length ? myParts[index] : 0;
  }

  @Override
  public int compareTo(@NotNull Version o) {
    // Runs up to the longer length. For example, 4.5 against 4.5.1 is settled at index 2, where 0
    // < 1, so 4.5 is earlier.
    for (int i = 0, n = Math.max(myParts.length, o.myParts.length); i < n; i++) {
      int c = Integer.compare(get(i), o.get(i));
      if (c != 0) return c;
    }
    return 0;
  }

  public boolean isOrGreater(@NotNull Version version) {
    return compareTo(version) >= 0;
  }

  public boolean isOrGreater(int... parts) {
    return isOrGreater(new Version(parts));
  }

  public boolean isOrLess(@NotNull Version version) {
    return compareTo(version) <= 0;
  }

  public boolean isOrLess(int... parts) {
    return isOrLess(new Version(parts));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Version v && compareTo(v) == 0;
  }

  @Override
  public int hashCode() {
    // Trailing zeros are dropped before hashing, so versions that equals calls equal, such as 4.53
    // and 4.53.0, get the same hash.
    int n = myParts.length;
    while (n > 0 && myParts[n - 1] == 0) n--;
    return Arrays.hashCode(Arrays.copyOf(myParts, n));
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int part : myParts) {
      if (!sb.isEmpty()) sb.append('.');
      sb.append(part);
    }
    return sb.toString();
  }
}
