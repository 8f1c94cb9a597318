// Stand-in for the JavaScript plug-in's URL imports (modules imported by web address and downloaded into a library):
// nothing downloads them here, so no file is in that library.
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.openapi.vfs.VirtualFile

object JSUrlImportsUtil {
  @JvmStatic
  fun isInRemoteModulesLibrary(file: VirtualFile): Boolean = false
}
