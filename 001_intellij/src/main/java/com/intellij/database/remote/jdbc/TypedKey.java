package com.intellij.database.remote.jdbc;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A named entry of the extra settings map passed on connect. */
public final class TypedKey<T> implements Serializable {
  private final String myName;

  private TypedKey(@NotNull String name) {
    myName = name;
  }

  public static <T> TypedKey<T> create(@NotNull String name) {
    return new TypedKey<>(name);
  }

  /** The name the value goes under in the map. */
  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public T get(@Nullable Map<String, ? extends Serializable> map) {
    // Unchecked cast: a value of another type under this name fails only where the caller uses it
    // as T.
    return map == null ? null : (T)map.get(myName);
  }

  /** The boolean value of the entry, or def when it is not set. */
  public boolean is(@Nullable Map<String, ? extends Serializable> map, boolean def) {
    Object value = get(map);
    // A stored value that is not a Boolean counts as unset and also gives def.
    return value instanceof Boolean ? (Boolean)value : def;
  }
}
