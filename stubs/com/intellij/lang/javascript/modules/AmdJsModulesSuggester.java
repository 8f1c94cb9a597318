// Stand-in for the JavaScript plug-in's AMD module suggestions: no AMD module is resolved here, so it has no fixes.
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.MultiMap;
import java.util.Set;

public final class AmdJsModulesSuggester implements JsModulesSuggester {
  public AmdJsModulesSuggester(Set<VirtualFile> predefinedFiles, ModuleReferenceInfo info, PsiElement node, JSCallExpression definition) {}

  @Override
  public boolean isResolvedGlobally(ResolveResult result) { return false; }

  @Override
  public MultiMap<PsiElement, LocalQuickFix> findFixes(ResolveResult[] resolveResults) { return MultiMap.empty(); }
}
