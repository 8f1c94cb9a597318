/*
 * Reports missing ES6 module imports. A fresh visitor is built per holder and session. It takes
 * its problem text from JSBundle by key and returns an ES6ModulesSuggester only for nodes in ES6
 * dialect code that are not wrapped in an AMD definition. For any other node it returns null, so
 * no suggester is offered.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ModulesDependenciesInspection extends JSInspection {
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
      // The message is looked up by key in JSBundle instead of being a literal.
      return JSBundle.message("js.inspection.es6.modules.dependencies.family.name");
    }

    @Nullable
    @Override
    protected JsModulesSuggester createSuggester(@NotNull PsiElement node, @NotNull ModuleReferenceInfo info) {
      // For non-ES6 dialects, null is returned before any library lookup.
      if (!DialectDetector.isES6(node)) return null;
      if (!NodeModuleUtil.isWrappedInAmdDefinition(node)) {
        // Unlike the AMD suggester, this one also receives the session along with the predefined
        // library set.
        Set<VirtualFile> files = cacheAndGetPredefinedLibraries(node.getProject(), mySession);
        return new ES6ModulesSuggester(mySession, files, info, node);
      }
      else {
        return null;
      }
    }
  }
}
