// Stand-in for the JavaScript plug-in's AMD support: the `define(...)`/`require(...)` call that wraps an element.
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

public final class JSAmdUtil {
  private JSAmdUtil() {}

  /** A loader call, held by pointers so it outlives reparsing. */
  public static final class AmdLoaderCallOnPointers {
    private final JSCallExpression myCall;

    public AmdLoaderCallOnPointers(JSCallExpression call) { myCall = call; }

    public JSCallExpression toCall() { return myCall; }
  }

  /** The nearest enclosing call of `define` or `require`. */
  public static AmdLoaderCallOnPointers getCachedWrappingAmdDefinition(PsiElement element) {
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (e instanceof JSCallExpression && ((JSCallExpression)e).getMethodExpression() instanceof JSReferenceExpression) {
        String name = ((JSReferenceExpression)((JSCallExpression)e).getMethodExpression()).getReferenceName();
        if ("define".equals(name) || "require".equals(name)) return new AmdLoaderCallOnPointers((JSCallExpression)e);
      }
    }
    return null;
  }
}
