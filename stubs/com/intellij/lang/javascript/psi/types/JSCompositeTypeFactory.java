// Stand-in for the JavaScript plug-in's type system: makes and simplifies unions (a union of one type is that type).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.util.List;

public final class JSCompositeTypeFactory {
  private JSCompositeTypeFactory() {}

  public static JSType optimizeTypeIfComposite(JSType type, JSUnionOrIntersectionType.OptimizedKind kind) {
    if (type instanceof JSUnionOrIntersectionType) {
      List<JSType> types = ((JSUnionOrIntersectionType)type).getTypes();
      if (types.size() == 1) return types.get(0);
    }
    return type;
  }

  public static JSType createUnionType(JSTypeSource source, List<JSType> types) {
    return optimizeTypeIfComposite(new JSCompositeTypeImpl(source, types), JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED);
  }
}
