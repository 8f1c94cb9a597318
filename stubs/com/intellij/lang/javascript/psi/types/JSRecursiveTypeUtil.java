// Stand-in for the JavaScript plug-in's type system: comparisons of recursive types; a pair of types met again while being
// compared counts as assignable.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ProcessingContext;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;

public final class JSRecursiveTypeUtil {
  public static final Key<Set<Pair<Object, Object>>> ASSIGNABLE_KEY = Key.create("js.type.recursive.assignable");

  private JSRecursiveTypeUtil() {}

  public static boolean computeWithRecursiveTypes(Object thisId, Object otherId, Key<Set<Pair<Object, Object>>> key, JSType type,
                                                  ProcessingContext context, BiFunction<JSType, ProcessingContext, Boolean> compute) {
    Set<Pair<Object, Object>> inProgress = context.get(key);
    if (inProgress == null) {
      inProgress = new HashSet<>();
      context.put(key, inProgress);
    }
    Pair<Object, Object> pair = Pair.create(thisId, otherId);
    if (!inProgress.add(pair)) return true;
    try {
      return compute.apply(type, context);
    }
    finally {
      inProgress.remove(pair);
    }
  }
}
