// Stand-in for the JavaScript plug-in's missing-module inspections' visitor: a plain name that resolves to nothing gets the
// suggester's fixes and, when there are any, a problem with them.
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.MultiMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Reports unqualified references that resolve to nothing. Each gets a ModuleReferenceInfo, which
 * holds the parent reference when the reference qualifies it (as `a` does in `a.b`), then the
 * subclass's suggester, and then one problem for each element whose fix list is non-empty.
 * Predefined libraries are cached in the session as an empty set.
 */
public abstract class JSBaseModulesDependenciesElementVisitor extends JSElementVisitor {
  private static final Key<Set<VirtualFile>> PREDEFINED = Key.create("js.modules.predefined.libraries");

  protected final LocalInspectionToolSession mySession;
  protected final ProblemsHolder myHolder;
  protected final boolean myOnTheFly;

  protected JSBaseModulesDependenciesElementVisitor(LocalInspectionToolSession session, ProblemsHolder holder, boolean onTheFly) {
    mySession = session;
    myHolder = holder;
    myOnTheFly = onTheFly;
  }

  protected abstract String getInspectionText();

  protected abstract JsModulesSuggester createSuggester(PsiElement node, ModuleReferenceInfo info);

  @Override
  public void visitJSReferenceExpression(JSReferenceExpression node) {
    String name = node.getReferenceName();
    if (name == null || node.getQualifier() != null || node.resolve() != null) return;
    PsiElement parent = node.getParent();
    boolean qualifies = parent instanceof JSReferenceExpression && ((JSReferenceExpression)parent).getQualifier() == node;
    ModuleReferenceInfo info = new ModuleReferenceInfo(name, qualifies ? parent : null,
                                                       qualifies ? ((JSReferenceExpression)parent).getReferenceName() : null, myOnTheFly);
    JsModulesSuggester suggester = createSuggester(node, info);
    if (suggester == null) return;
    MultiMap<PsiElement, LocalQuickFix> fixes = suggester.findFixes(ResolveResult.EMPTY_ARRAY);
    for (Map.Entry<PsiElement, Collection<LocalQuickFix>> entry : fixes.entrySet()) {
      if (!entry.getValue().isEmpty()) {
        myHolder.registerProblem(entry.getKey(), getInspectionText(), entry.getValue().toArray(LocalQuickFix.EMPTY_ARRAY));
      }
    }
  }

  /** The files of the predefined libraries (none here), kept for the pass. */
  protected static Set<VirtualFile> cacheAndGetPredefinedLibraries(Project project, LocalInspectionToolSession session) {
    Set<VirtualFile> files = session.getUserData(PREDEFINED);
    if (files == null) {
      files = Set.of();
      session.putUserData(PREDEFINED, files);
    }
    return files;
  }

  /** Code runs in a browser unless a package.json above its file makes it a Node.js package's. */
  protected static boolean isForBrowser(Project project, VirtualFile file) {
    return file == null || com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil.findUpPackageJson(file) == null;
  }
}
