// Stand-in for the JavaScript plug-in's node_modules search: the installed packages a missing name may be imported from. No
// package's exports are read here; a package named as the name (in any case, `-` and `_` left out) offers it.
package com.intellij.lang.javascript.modules;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class NodeJSModulesSearcher {
  private final VirtualFile myRoot;
  private final ModuleReferenceInfo myInfo;

  /**
   * The node, resolve results, predefined files and onlyCommonJS are ignored in this stub.
   */
  public NodeJSModulesSearcher(VirtualFile root, ModuleReferenceInfo info, PsiElement node, ResolveResult[] resolveResults,
                               Set<VirtualFile> predefinedFiles, boolean onlyCommonJS) {
    myRoot = root;
    myInfo = info;
  }

  public List<JSModuleFixDescriptor> find() {
    List<JSModuleFixDescriptor> result = new ArrayList<>();
    VirtualFile nodeModules = myRoot.findChild(NodeModuleUtil.NODE_MODULES);
    if (nodeModules == null || myInfo.getName() == null) return result;
    String wanted = normalize(myInfo.getName());
    for (VirtualFile pkg : nodeModules.getChildren()) {
      if (pkg.isDirectory() && normalize(pkg.getName()).equals(wanted)) {
        result.add(new JSModuleFixDescriptor(pkg.getPath(), pkg.getName(), myInfo.getName()));
      }
    }
    return result;
  }

  private static String normalize(String name) {
    return name.replace("-", "").replace("_", "").toLowerCase(Locale.ROOT);
  }
}
