package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files

/**
 * Finds the package a reference stands for (written: the Node.js plug-in's class is not in the repository): a package's
 * own reference gives it; a named one the first installed package of that name, near [contextFile] in [project] when
 * there is one, else among the interpreter's global packages.
 */
class NodePackageRefResolver(private val project: Project?, private val descriptor: NodePackageDescriptor,
                             private val contextFile: VirtualFile?) {
  fun resolve(ref: NodePackageRef, interpreter: NodeJsInterpreter?): NodePackage? {
    // A package's own reference is returned as it is, without looking at the disk.
    ref.constantPackage?.let { return it }
    val name = ref.referenceName ?: return null
    if (project != null) {
      // Looks for this one name only, so the descriptor's paired-folder rule does not apply here.
      NodePackageDescriptor(name).listAvailable(project, interpreter, contextFile ?: project.baseDir).firstOrNull()?.let { return it }
    }
    // Global copies count only for the descriptor's names, and need just the folder.
    val global = NodePackage.getGlobalPackagesDir(interpreter)?.resolve(name) ?: return null
    return if (name in descriptor.packageNames && Files.isDirectory(global)) NodePackage(global.toString()) else null
  }
}
