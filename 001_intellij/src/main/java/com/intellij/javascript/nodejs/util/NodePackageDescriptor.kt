package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path

/** An npm package by name, looked for where Node.js would load it from. */
class NodePackageDescriptor(val name: String) {
  /**
   * The installed copies: in node_modules of [contextFile] and its parent folders, nearest first, then among the
   * interpreter's global packages.
   */
  fun listAvailable(project: Project, interpreter: NodeJsInterpreter?, contextFile: VirtualFile?): MutableList<NodePackage> {
    val folders = generateSequence(contextFile?.toNioPath()) { it.parent }.map { it.resolve("node_modules").resolve(name) }.toMutableList()
    (interpreter as? NodeJsLocalInterpreter)?.let { Path.of(it.interpreterSystemDependentPath).parent?.parent }?.let {
      folders.add(it.resolve("lib").resolve("node_modules").resolve(name))
    }
    return folders.filter { Files.isRegularFile(it.resolve("package.json")) }.map { NodePackage(it.toString()) }.toMutableList()
  }
}
