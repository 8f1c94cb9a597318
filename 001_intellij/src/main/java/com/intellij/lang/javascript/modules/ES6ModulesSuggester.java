/*
 * Turns the candidate modules found for an unresolved reference into ES6 import quick fixes.
 * findFixes gets descriptors from the base class's find and drops those under test or examples
 * folders inside node_modules. It then maps the reference node to one ImportES6ModuleFix per
 * remaining descriptor. When the reference has a parent reference, the parent also gets those
 * fixes, plus one more per descriptor that carries the parent and its name as a tail.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SmartPointerManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ES6ModulesSuggester extends NodeJsModulesSuggesterBase {
  public ES6ModulesSuggester(@NotNull LocalInspectionToolSession session,
                             @NotNull Set<VirtualFile> predefinedFiles,
                             @NotNull ModuleReferenceInfo info,
                             @NotNull PsiElement node) {
    super(session, predefinedFiles, info, node);
  }

  @NotNull
  @Override
  public MultiMap<PsiElement, LocalQuickFix> findFixes(@NotNull ResolveResult[] resolveResults) {
    List<JSModuleFixDescriptor> descriptors = find(resolveResults, false);
    // With no candidates, the empty map is returned before the code style is read or any fix is
    // built.
    if (descriptors.isEmpty()) {
      return MultiMap.empty();
    }

    //noinspection unchecked
    descriptors = ContainerUtil.filter(descriptors, candidate -> {
      String fromPath = candidate.getFromPath();
      int idx = fromPath.indexOf("node_modules");
      return idx < 0 || (fromPath.indexOf("test", idx) <= 0
                         && fromPath.indexOf("examples", idx) <= 0);
    });

    // One quote style, read for myNode, is shared by every fix created below.
    String quoteString = JSCodeStyleSettings.getQuote(myNode);

    List<LocalQuickFix> list = new ArrayList<>();
    // The linked map keeps insertion order, so the node's entry comes before the parent's.
    MultiMap<PsiElement, LocalQuickFix> result = MultiMap.createLinked();
    int size = descriptors.size();
    for (JSModuleFixDescriptor descriptor : descriptors) {
      // The hint is set only when exactly one descriptor survived filtering and the reference info
      // asks for it. With two candidates, no fix is a hint.
      boolean hint = size == 1 && myModuleReferenceInfo.needHint();
      list.add(new ImportES6ModuleFix(myNode, descriptor, quoteString, hint));
    }
    result.putValues(myNode, list);

    PsiElement parent = myModuleReferenceInfo.getParentRef();
    if (parent != null) {
      Project project = myNode.getProject();
      // This list starts as a copy of the node's fixes, so the parent offers them too, followed by
      // the tail variants.
      List<LocalQuickFix> secondWordList = new ArrayList<>(list);
      for (JSModuleFixDescriptor descriptor : descriptors) {
        // A smart pointer keeps tracking the parent across PSI edits made before the fix runs.
        JSModuleFixDescriptor fixDescriptor =
          new JSModuleFixDescriptor(descriptor).withTail(SmartPointerManager.getInstance(project).createSmartPsiElementPointer(parent),
                                                         myModuleReferenceInfo.getParentName());
        // Tail variants always pass false for the hint.
        secondWordList.add(new ImportES6ModuleFix(parent, fixDescriptor, quoteString, false));
      }
      result.putValues(parent, secondWordList);
    }
    return result;
  }
}
