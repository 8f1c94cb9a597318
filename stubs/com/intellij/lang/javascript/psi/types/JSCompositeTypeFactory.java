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

  public static JSType createIntersectionType(List<JSType> types, JSTypeSource source) {
    return optimizeTypeIfComposite(new JSIntersectionTypeImpl(source, types), JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED);
  }

  /** The union of a name's declarations' types; one type stands for itself. */
  public static JSType createContextualUnionType(List<JSType> types, JSTypeSource source, boolean optimize) {
    return types.size() == 1 ? types.get(0) : new JSContextualUnionTypeImpl(source, types);
  }

  /**
   * This stub ignores readonly, restIndex and optional, so a readonly tuple or one with a rest
   * element comes out as a plain tuple, unlike the plug-in's tuples, which keep them.
   */
  public static JSType createTupleType(JSTypeSource source, List<JSType> types, boolean readonly, int restIndex, boolean optional) {
    return new JSTupleTypeImpl(source, types);
  }

  public static JSType createMappedType(JSTypeSource source, boolean readonly, boolean optional, boolean minusReadonly, boolean minusOptional,
                                        String genericId, JSType parameterType, JSType resultType, JSType nameType) {
    return new TypeScriptMappedJSTypeImpl(source, readonly, optional, minusReadonly, minusOptional, genericId, parameterType, resultType,
                                          nameType);
  }
}
