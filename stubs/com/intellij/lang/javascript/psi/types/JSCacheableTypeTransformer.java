// Stand-in for the JavaScript plug-in's type system: a plain function applied once to each type of a hierarchy.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

public class JSCacheableTypeTransformer extends JSCacheableTypeTransformerResolvedIdBase {
  private final Function<? super JSType, ? extends JSType> myFunction;

  public JSCacheableTypeTransformer(Function<? super JSType, ? extends JSType> function) {
    myFunction = function;
  }

  @Override
  public JSType fun(JSType type) {
    return myFunction.fun(type);
  }
}
