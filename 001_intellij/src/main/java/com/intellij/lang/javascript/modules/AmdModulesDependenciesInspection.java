/*
 * Reports missing AMD module dependencies. Each call to createVisitor builds a fresh visitor for
 * the given holder and session. That visitor supplies a fixed problem text and, for a reference
 * node, returns an AMD suggester only when the session's file counts as browser-targeted and the
 * node sits inside an AMD loader call.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.frameworks.amd.JSAmdUtil;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AmdModulesDependenciesInspection extends JSInspection {


  @NotNull
  @Override
  protected PsiElementVisitor createVisitor(ProblemsHolder holder, LocalInspectionToolSession session) {
    return new MyJSElementVisitor(session, holder, myOnTheFly);
  }

  private static class MyJSElementVisitor extends JSBaseModulesDependenciesElementVisitor {
    public MyJSElementVisitor(LocalInspectionToolSession session, ProblemsHolder holder, boolean onTheFly) {
      super(session, holder, onTheFly);
    }

    @Override
    protected String getInspectionText() {
      return "Missing AMD module dependency";
    }

    @Nullable
    @Override
    protected JsModulesSuggester createSuggester(@NotNull PsiElement node, @NotNull ModuleReferenceInfo info) {
      // Files not judged browser-targeted get no suggester, and the AMD definition lookup is
      // skipped for them.
      if (!isForBrowser(node.getProject(), mySession.getFile().getVirtualFile())) return null;
      // Null here means the node is not wrapped by an AMD loader call, so there is no call to add
      // a dependency to.
      JSAmdUtil.AmdLoaderCallOnPointers definition = JSAmdUtil.getCachedWrappingAmdDefinition(node);
      Set<VirtualFile> files = cacheAndGetPredefinedLibraries(node.getProject(), mySession);
      // The predefined library set is fetched even when the definition is null. The suggester gets
      // the loader call built from the cached pointers.
      return definition == null ? null : new AmdJsModulesSuggester(files, info, node, definition.toCall());
    }
  }
}
