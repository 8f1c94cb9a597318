// Stand-in for the JavaScript plug-in's type system: a transformation applied to a type and the types inside it.
package com.intellij.lang.javascript.psi;

import com.intellij.util.Function;

public interface JSRecursiveTypeTransformer extends Function<JSType, JSType> {
  /** Transforms [type]; [childrenTransform] copies the type with this transformation applied to its children. */
  default JSType transformRecursive(JSType type, Function<Function<? super JSType, ? extends JSType>, JSType> childrenTransform) {
    return childrenTransform.fun(this);
  }
}
