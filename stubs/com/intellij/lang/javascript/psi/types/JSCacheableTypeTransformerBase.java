// Stand-in for the JavaScript plug-in's type system: a transformation of a type hierarchy that transforms each type once.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class JSCacheableTypeTransformerBase implements JSRecursiveTypeTransformer {
  private final Map<JSType, JSType> myTransformed = new IdentityHashMap<>();

  @Override
  public JSType transformRecursive(JSType type, Function<Function<? super JSType, ? extends JSType>, JSType> childrenTransform) {
    JSType result = myTransformed.get(type);
    if (result == null) {
      result = childrenTransform.fun(this);
      myTransformed.put(type, result);
    }
    return result;
  }
}
