// Stand-in for the JavaScript plug-in's import creation (its module resolution is not here): a file's module name as a
// path relative to the importing file, without the script extension.
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.modules.JSModuleNameInfo
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

object ES6CreateImportUtil {
  /** `./name` or `../dir/name` for [file] seen from [place]'s folder; null when the two have no common folder. */
  @JvmStatic
  fun getExactExternalFileModuleName(place: PsiFile, file: VirtualFile): JSModuleNameInfo? {
    val from = place.virtualFile?.parent?.toNioPath() ?: return null
    val to = file.toNioPath()
    if (from.root != to.root) return null
    val path = from.relativize(to).toString().replace('\\', '/')
    val relative = JSFileReferencesUtil.findImplicitExtension(path)?.let { JSFileReferencesUtil.trimExistingExtension(path, it) } ?: path
    return JSModuleNameInfo(if (relative.startsWith("../")) relative else "./$relative", file)
  }
}
