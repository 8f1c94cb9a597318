package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.VirtualFile

object NodeModuleUtil {
  const val NODE_MODULES: String = "node_modules"

  /** The node_modules folder beside a package.json. */
  @JvmStatic
  fun findNodeModulesByPackageJson(packageJson: VirtualFile): VirtualFile? =
    packageJson.parent?.findChild(NODE_MODULES)?.takeIf { it.isValid && it.isDirectory }
}
