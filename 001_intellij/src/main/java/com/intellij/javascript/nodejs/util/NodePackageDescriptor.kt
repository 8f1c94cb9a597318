package com.intellij.javascript.nodejs.util

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files

/**
 * npm packages by name, looked for where Node.js would load them from; [knownPackages] maps a name to a package that
 * must be installed beside it, and [emptyValuePlaceholderText] is what a field shows while no package is chosen.
 */
open class NodePackageDescriptor @JvmOverloads constructor(
  val packageNames: List<String>,
  val knownPackages: Map<String, String?> = emptyMap(),
  val emptyValuePlaceholderText: String? = null,
) {
  constructor(name: String) : this(listOf(name))

  constructor(vararg names: String) : this(names.toList())

  /**
   * The first name stands for the descriptor, so an empty name list makes this throw.
   */
  val name: String get() = packageNames.first()

  /**
   * The installed copies: in node_modules of [contextFile] and its parent folders, nearest first, then among the
   * interpreter's global packages.
   */
  fun listAvailable(project: Project, interpreter: NodeJsInterpreter?, contextFile: VirtualFile?): MutableList<NodePackage> =
    listAvailable(project, interpreter, contextFile, false).toMutableList()

  /**
   * As [listAvailable], for each of the names; with [directDependenciesInsideProject] only the copies inside the
   * project's folder; [withGlobal] adds the interpreter's global packages.
   */
  open fun listAvailable(project: Project, interpreter: NodeJsInterpreter?, contextFileOrDirectory: VirtualFile?,
                         directDependenciesInsideProject: Boolean, withGlobal: Boolean = true): List<NodePackage> {
    val projectDir = project.baseDir?.toNioPath()
    // Walks from the context up to the root, one node_modules per folder: /p/src gives
    // /p/src/node_modules, /p/node_modules and /node_modules. With the flag and a project at /p,
    // the last is dropped. Without a project folder, none are dropped.
    val dirs = generateSequence(contextFileOrDirectory?.toNioPath()) { it.parent }
      .filter { !directDependenciesInsideProject || projectDir == null || it.startsWith(projectDir) }
      .map { it.resolve("node_modules") }.toMutableList()
    // Added last, so copies near the context come before global ones.
    if (withGlobal) NodePackage.getGlobalPackagesDir(interpreter)?.let { dirs.add(it) }
    // Results come in folder order, then name order. A copy counts only with a package.json file.
    // A package whose name maps to a folder in knownPackages also needs that folder beside it;
    // other names pass.
    return dirs.flatMap { dir -> packageNames.map { dir.resolve(it) } }
      .filter { Files.isRegularFile(it.resolve("package.json")) }
      .map { NodePackage(it.toString()) }
      .filter { pkg -> knownPackages[pkg.name]?.let { required -> Files.isDirectory(pkg.systemDependentPath.let(java.nio.file.Path::of).resolveSibling(required)) } ?: true }
  }

  /** The reference a typed text makes: the package at that path. */
  open fun createPackageRef(text: String): NodePackageRef = NodePackageRef.create(NodePackage(text))

  /** The reference a project-level reference stands for; a plain reference is itself. */
  open fun dereferenceIfProjectRef(project: Project, ref: NodePackageRef): NodePackageRef = ref

  /** References to the installed copies, as [listAvailable] finds them. */
  open fun listPackageRefs(project: Project, interpreter: NodeJsInterpreter?, contextFileOrDirectory: VirtualFile?): List<NodePackageRef> =
    listAvailable(project, interpreter, contextFileOrDirectory, false).map { NodePackageRef.create(it) }
}
