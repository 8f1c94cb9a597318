/*
 * Option values are set only through Builder: put checks each value against its option's type, and
 * build copies the collected values into an unmodifiable map that equality, hashing and printing
 * all go by.
 */
package com.intellij.lang.javascript.linter.jshint;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The values of the JSHint options that are set; an option not set has none.
 */
public final class JSHintOptionsState {
  private final Map<JSHintOption, Object> myValues;

  private JSHintOptionsState(@NotNull Map<JSHintOption, Object> values) {
    // The copy keeps this state apart from later puts on the same Builder, and EnumMap keeps the
    // options in declaration order.
    myValues = Collections.unmodifiableMap(new EnumMap<>(values));
  }

  public @Nullable Object getValue(@NotNull JSHintOption option) {
    return myValues.get(option);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSHintOptionsState && myValues.equals(((JSHintOptionsState)o).myValues);
  }

  @Override
  public int hashCode() {
    return myValues.hashCode();
  }

  @Override
  public String toString() {
    return myValues.toString();
  }

  public static final class Builder {
    private final Map<JSHintOption, Object> myValues = new EnumMap<>(JSHintOption.class);

    public @NotNull Builder put(@NotNull JSHintOption option, @NotNull Object value) {
      // For example, INDENT takes any Number such as 4, but the string "4" is rejected here.
      if (!option.getType().isProperValue(value)) {
        throw new IllegalArgumentException("Not a value of " + option + ": " + value);
      }
      myValues.put(option, value);
      return this;
    }

    public @NotNull JSHintOptionsState build() {
      return new JSHintOptionsState(myValues);
    }
  }
}
