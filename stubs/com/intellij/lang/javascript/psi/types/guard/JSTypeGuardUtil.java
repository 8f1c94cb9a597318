// Stand-in for the JavaScript plug-in's type guards: which declarations a guard narrows, and a type that may be undefined.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.psi.PsiElement;
import java.util.List;

public final class JSTypeGuardUtil {
  private JSTypeGuardUtil() {}

  /** The union of the type and `undefined` (an optional member's type). */
  public static JSType wrapWithUndefined(JSType type, JSTypeSource source) {
    if (type == null || type instanceof JSUndefinedType) return type;
    return JSCompositeTypeFactory.createUnionType(source, List.of(type, new JSUndefinedType(source)));
  }

  /** Variables and parameters are what guards narrow. */
  public static boolean isAcceptableForTypeGuard(PsiElement element) {
    return element instanceof JSVariable || element instanceof JSParameterItem;
  }
}
