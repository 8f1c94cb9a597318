// Stand-in for the JavaScript plug-in's module suggestions: the fixes (imports) that bring a missing module's name in.
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.MultiMap;

public interface JsModulesSuggester {
  boolean isResolvedGlobally(ResolveResult result);

  MultiMap<PsiElement, LocalQuickFix> findFixes(ResolveResult[] resolveResults);
}
