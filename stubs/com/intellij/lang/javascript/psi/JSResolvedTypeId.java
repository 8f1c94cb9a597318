// Stand-in for the JavaScript plug-in's type system: a type's identity after resolving, which values are cached on.
package com.intellij.lang.javascript.psi;

import com.intellij.openapi.util.Key;
import java.util.function.Supplier;

public interface JSResolvedTypeId {
  JSType getOwnerType();

  <T> T getLocalCachedValue(Key<T> key, Supplier<? extends T> supplier);

  /** The identity of a type that caches nothing: the type itself. */
  final class Simple implements JSResolvedTypeId {
    private final JSType myType;
    public Simple(JSType type) { myType = type; }
    @Override public JSType getOwnerType() { return myType; }
    @Override public <T> T getLocalCachedValue(Key<T> key, Supplier<? extends T> supplier) { return supplier.get(); }
    @Override public boolean equals(Object o) { return o instanceof Simple && ((Simple)o).myType.equals(myType); }
    @Override public int hashCode() { return myType.hashCode(); }
  }
}
