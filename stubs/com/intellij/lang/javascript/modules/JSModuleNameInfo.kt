// Stand-in for the JavaScript plug-in's module names (its module resolution is not here): the name an import uses for a file.
package com.intellij.lang.javascript.modules

import com.intellij.openapi.vfs.VirtualFile

/** [moduleFileOrDirectory]: the file or folder (a package) that the name stands for. */
class JSModuleNameInfo(override val moduleName: String, val moduleFileOrDirectory: VirtualFile) : JSModuleDescriptor
