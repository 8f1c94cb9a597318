// Stand-in for the JavaScript plug-in's type system: a union of types (A | B).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.NullableFunction;

public interface JSUnionType extends JSUnionOrIntersectionType {
  /** The union of the member types the converter gives. */
  JSType transformTypes(NullableFunction<? super JSType, JSType> converter);

  /** Whether one of the members is `any`. */
  boolean isAnyType();
}
