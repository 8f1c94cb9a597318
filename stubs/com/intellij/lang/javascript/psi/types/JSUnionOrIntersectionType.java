// Stand-in for the JavaScript plug-in's type system: a union or intersection of types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public interface JSUnionOrIntersectionType extends JSType, JSType.CompositeStructure {
  enum OptimizedKind { OPTIMIZED, OPTIMIZED_SUBSTITUTE }

  List<JSType> getTypes();
}
