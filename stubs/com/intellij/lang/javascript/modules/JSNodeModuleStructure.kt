// Stand-in for the JavaScript plug-in's node_modules structure: the package that a file under node_modules belongs to.
package com.intellij.lang.javascript.modules

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class JSNodeModuleStructure(val packageName: String) {
  companion object {
    /** The package of [file]: the nearest folder right under a node_modules folder (or under its @scope folder); none outside node_modules. */
    @JvmStatic
    fun getStructure(project: Project, file: VirtualFile): JSNodeModuleStructure? {
      for (dir in generateSequence(file) { it.parent }) {
        val parent = dir.parent ?: return null
        if (parent.name == "node_modules") return JSNodeModuleStructure(dir.name)
        if (parent.name.startsWith("@") && parent.parent?.name == "node_modules") return JSNodeModuleStructure(parent.name + "/" + dir.name)
      }
      return null
    }
  }
}
