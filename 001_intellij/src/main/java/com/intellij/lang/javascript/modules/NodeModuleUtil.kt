package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.VirtualFile

/**
 * Node module lookups. findNodeModulesByPackageJson gives only a valid folder. getMainModuleRoot
 * gives null when the file has no virtual file or has no package.json above it.
 */
object NodeModuleUtil {
  /**
   * The folder that npm installs packages into.
   */
  const val NODE_MODULES: String = "node_modules"

  /** The node_modules folder beside a package.json. */
  @JvmStatic
  fun findNodeModulesByPackageJson(packageJson: VirtualFile): VirtualFile? =
    packageJson.parent?.findChild(NODE_MODULES)?.takeIf { it.isValid && it.isDirectory }

  /** The element is inside an AMD `define`/`require` call. */
  @JvmStatic
  fun isWrappedInAmdDefinition(element: com.intellij.psi.PsiElement): Boolean =
    com.intellij.lang.javascript.frameworks.amd.JSAmdUtil.getCachedWrappingAmdDefinition(element) != null

  /** The folder of the nearest package.json above the inspected file: the root its node_modules are found in. */
  @JvmStatic
  fun getMainModuleRoot(session: com.intellij.codeInspection.LocalInspectionToolSession): VirtualFile? =
    session.file.virtualFile?.let { com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil.findUpPackageJson(it) }?.parent

  /** The reference resolves into one of the predefined libraries. */
  @JvmStatic
  fun isResolvedGloballyCommonJS(result: com.intellij.psi.ResolveResult, predefinedFiles: Set<VirtualFile>,
                                 session: com.intellij.codeInspection.LocalInspectionToolSession): Boolean =
    result.element?.containingFile?.virtualFile in predefinedFiles
}
