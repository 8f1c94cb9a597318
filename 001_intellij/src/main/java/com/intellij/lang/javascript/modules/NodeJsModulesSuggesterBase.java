/*
 * Base for module suggesters driven by one Node.js inspection session. It keeps the session, the
 * predefined files, the module reference info and the node being checked, and hands the work to
 * other helpers. NodeModuleUtil decides whether a resolve result counts as globally resolved.
 * NodeJSModulesSearcher builds the fix descriptors when a subclass calls find. The search runs
 * only when the session yields a main module root.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class NodeJsModulesSuggesterBase implements JsModulesSuggester {

  @NotNull protected final LocalInspectionToolSession mySession;
  @NotNull protected final Set<VirtualFile> myPredefinedFiles;
  @NotNull protected final ModuleReferenceInfo myModuleReferenceInfo;
  @NotNull protected final PsiElement myNode;

  public NodeJsModulesSuggesterBase(@NotNull LocalInspectionToolSession session,
                                    @NotNull Set<VirtualFile> predefinedFiles,
                                    @NotNull ModuleReferenceInfo moduleReferenceInfo,
                                    @NotNull PsiElement node) {
    mySession = session;
    myPredefinedFiles = predefinedFiles;
    myModuleReferenceInfo = moduleReferenceInfo;
    myNode = node;
  }

  @Override
  public boolean isResolvedGlobally(@NotNull ResolveResult result) {
    return NodeModuleUtil.isResolvedGloballyCommonJS(result, myPredefinedFiles, mySession);
  }

  @NotNull
  protected List<JSModuleFixDescriptor> find(@NotNull ResolveResult[] resolveResults, boolean onlyCommonJS) {
    VirtualFile root = NodeModuleUtil.getMainModuleRoot(mySession);
    // Without a main module root for the session nothing can be searched, so no fix descriptors
    // are offered and the searcher is never created.
    if (root == null) {
      return ContainerUtil.emptyList();
    }
    // A new searcher is built for each call from the shared fields, and onlyCommonJS is passed
    // through unchanged.
    return new NodeJSModulesSearcher(root, myModuleReferenceInfo, myNode, resolveResults, myPredefinedFiles, onlyCommonJS).find();
  }

}
