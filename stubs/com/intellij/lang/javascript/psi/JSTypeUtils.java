// Stand-in for the JavaScript plug-in's type utilities: the helpers the code calls, over the plain types of this stand-in
// (no literal, enum or nullable types are made here, so those helpers give the type back).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Function;

public final class JSTypeUtils {
  private JSTypeUtils() {}

  /** What cached types depend on: any change of the PSI. */
  public static Object getTypeInvalidationDependency() {
    return PsiModificationTracker.MODIFICATION_COUNT;
  }

  /** The type inside a wrapper type; types here wrap nothing. */
  public static JSType unwrapType(JSType type) {
    return type;
  }

  public static JSType transformTypeHierarchySafe(JSType type, Function<? super JSType, ? extends JSType> transformation) {
    return type == null ? null : type.transformTypeHierarchy(transformation);
  }

  /**
   * Always false here, whatever the type, so a primitive such as number counts as well, unlike the
   * plug-in's helper, which looks into the type.
   */
  public static boolean containsLiteralOrEnumOrPrimitiveTypes(JSType type) {
    return false;
  }

  public static JSType expandEnumLiteralIfNeeded(JSType type) {
    return type;
  }

  public static JSType widenLiteralTypes(JSType type) {
    return type;
  }

  /** The type of an array's (or tuple's) elements: the argument of Array<T>, the union of a tuple's types. */
  public static JSType getIndexableComponentType(JSType type) {
    if (type instanceof JSGenericTypeImpl && ((JSGenericTypeImpl)type).getArguments().size() == 1 &&
        "Array".equals(((JSGenericTypeImpl)type).getType().getTypeText(JSType.TypeTextFormat.CODE))) {
      return ((JSGenericTypeImpl)type).getArguments().get(0);
    }
    if (type instanceof JSTupleTypeImpl && !((JSTupleTypeImpl)type).getTypes().isEmpty()) {
      return com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(type.getSource(), ((JSTupleTypeImpl)type).getTypes());
    }
    return null;
  }

  public static JSType copyWithStrict(JSType type, boolean strict) {
    return type == null ? null : type.copyWithStrict(strict);
  }

  /** The type that tells something about a value: here the type itself. */
  public static JSType getValuableType(JSType type) {
    return type;
  }

  public static JSType createType(String typeString, JSTypeSource source) {
    return typeString == null ? null : JSNamedTypeFactory.createType(typeString, source, JSTypeContext.INSTANCE);
  }

  /** The qualified name that a named type stands for. */
  public static String getQualifiedNameMatchingType(JSType type, boolean useAlias) {
    if (type instanceof JSNamedType) {
      JSQualifiedName name = ((JSNamedType)type).getQualifiedName();
      return name != null ? name.getQualifiedName() : null;
    }
    return null;
  }

  /** The type an element declares or holds: a type owner's. */
  public static JSType getTypeOfElement(com.intellij.psi.PsiElement element) {
    return element instanceof JSTypeOwner ? ((JSTypeOwner)element).getJSType() : null;
  }

  /** The type with the substitutor's types put in for its generic parameters of those names. */
  public static JSType applyGenericArguments(JSType type, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor substitutor) {
    if (type == null || substitutor == null || substitutor.isEmpty()) return type;
    return type.transformTypeHierarchy(t -> {
      if (t instanceof com.intellij.lang.javascript.psi.types.JSGenericParameterImpl) {
        JSType put = substitutor.get(((com.intellij.lang.javascript.psi.types.JSGenericParameterImpl)t).getName());
        if (put != null) return put;
      }
      return t;
    });
  }

  /** An array, a tuple or a rest type: a type whose values are indexed lists. */
  public static boolean isArrayLikeType(JSType type) {
    if (type == null) return false;
    if (type instanceof com.intellij.lang.javascript.psi.types.JSTupleType) return true;
    String text = type.getTypeText(JSType.TypeTextFormat.CODE);
    return text.endsWith("[]") || text.equals("Array") || text.startsWith("Array<") || text.startsWith("ReadonlyArray<");
  }

  /** Whether the type, or a type inside it, is of one of the classes. */
  @SafeVarargs
  public static boolean hasTypes(JSType type, Class<? extends JSType>... classes) {
    if (type == null) return false;
    boolean[] found = {false};
    type.transformTypeHierarchy(t -> {
      for (Class<? extends JSType> c : classes) if (c.isInstance(t)) found[0] = true;
      return t;
    });
    return found[0];
  }

  /** The type without its `null` and `undefined` parts. */
  public static JSType removeNullableComponents(JSType type) {
    if (!(type instanceof com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType)) return type;
    java.util.List<JSType> rest = new java.util.ArrayList<>();
    for (JSType t : ((com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType)type).getTypes()) {
      String text = t.getTypeText(JSType.TypeTextFormat.CODE);
      if (!"null".equals(text) && !"undefined".equals(text)) rest.add(t);
    }
    return rest.isEmpty() ? type : com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(type.getSource(), rest);
  }
}
