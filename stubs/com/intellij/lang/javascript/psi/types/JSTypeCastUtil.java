// Stand-in for the JavaScript plug-in's type compatibility checks: no class hierarchy or structural comparison is here, a type
// is assignable from an equivalent type and anything is assignable to `any`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public final class JSTypeCastUtil {
  /** The record of a type that has none. */
  public static final JSRecordType NO_RECORD_TYPE = JSRecordType.EMPTY;

  private JSTypeCastUtil() {}

  /** An answer, strict when it may be cached; NO_CACHE when it must not. */
  public enum AssignableResult {
    STRICT_ASSIGNABLE(true, true), STRICT_NOT_ASSIGNABLE(true, false), NOT_ASSIGNABLE(false, false),
    NO_CACHE(false, false);

    private final boolean myStrict;
    private final boolean myAssignable;

    AssignableResult(boolean strict, boolean assignable) {
      myStrict = strict;
      myAssignable = assignable;
    }

    public boolean isStrict() { return myStrict; }

    public boolean isAssignable() { return myAssignable; }
  }

  public static AssignableResult toStrictAssignable(boolean assignable) {
    return assignable ? AssignableResult.STRICT_ASSIGNABLE : AssignableResult.STRICT_NOT_ASSIGNABLE;
  }

  public static boolean isAlwaysAssignableType(JSType type, boolean javaScript, ProcessingContext context, PsiElement location) {
    return type instanceof JSAnyType;
  }

  public static AssignableResult isDirectlyAssignableTypeCommon(JSType type, JSType elementType, ProcessingContext context) {
    return toStrictAssignable(type.isEquivalentTo(elementType, context, false));
  }

  /** Generic types of the same generic, each argument assignable from the other's. */
  public static AssignableResult isDirectlyAssignableInClassHierarchy(JSType type, JSType elementType, ProcessingContext context) {
    if (!(type instanceof JSGenericTypeImpl) || !(elementType instanceof JSGenericTypeImpl)) return AssignableResult.NOT_ASSIGNABLE;
    JSGenericTypeImpl generic = (JSGenericTypeImpl)type;
    JSGenericTypeImpl other = (JSGenericTypeImpl)elementType;
    if (!generic.getType().isEquivalentTo(other.getType(), context) || generic.getArguments().size() != other.getArguments().size()) {
      return AssignableResult.NOT_ASSIGNABLE;
    }
    for (int i = 0; i < generic.getArguments().size(); i++) {
      if (!generic.getArguments().get(i).isDirectlyAssignableType(other.getArguments().get(i), context)) return AssignableResult.STRICT_NOT_ASSIGNABLE;
    }
    return AssignableResult.STRICT_ASSIGNABLE;
  }

  public static boolean compareByExcessProperties(JSType type, JSFreshObjectLiteralType freshType, ProcessingContext context) {
    return true;
  }
}
