// Stand-in for the JavaScript plug-in's type system: values cached per resolved type identity, for one project.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class JSResolvedTypeIdCache {
  private final Map<Pair<JSResolvedTypeId, Key<?>>, Optional<Object>> myValues = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T getLocalCachedValue(JSResolvedTypeId id, Key<T> key, Supplier<? extends T> supplier) {
    Pair<JSResolvedTypeId, Key<?>> cacheKey = Pair.create(id, key);
    Optional<Object> value = myValues.get(cacheKey);
    if (value == null) {
      value = Optional.ofNullable(supplier.get());
      myValues.putIfAbsent(cacheKey, value);
    }
    return (T)value.orElse(null);
  }
}
