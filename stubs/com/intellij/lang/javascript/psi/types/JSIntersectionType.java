// Stand-in for the JavaScript plug-in's type system: an intersection type (a & b).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.NullableFunction;

public interface JSIntersectionType extends JSUnionOrIntersectionType {
  JSType transformTypes(NullableFunction<? super JSType, JSType> converter);
}
