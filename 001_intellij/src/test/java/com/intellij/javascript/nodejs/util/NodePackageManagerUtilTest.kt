/*
 * Checks that the project-level package manager reference resolves against a given interpreter's
 * global node_modules. It first resolves to npm, whose main script exists, and then, after the
 * project switches to yarn, to a yarn package from which no npm CLI script can be taken.
 */
package com.intellij.javascript.nodejs.util

import com.intellij.execution.ExecutionException
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.npm.NpmManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The project's package manager reference resolves to the interpreter's global npm or yarn, whose main script is found. */
class NodePackageManagerUtilTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the project reference follows the project's package manager to its script`() {
    // Lays out node/bin/node beside node/lib/node_modules. The node binary itself is never
    // created.
    val modules = Files.createDirectories(dir.resolve("node/lib/node_modules"))
    Files.createDirectories(modules.resolve("npm/bin")).resolve("npm-cli.js").let { Files.writeString(it, "") }
    // yarn's bin folder holds no script.
    Files.createDirectories(modules.resolve("yarn/bin"))
    val interpreter = NodeJsLocalInterpreter(dir.resolve("node/bin/node").toString())
    val project = PluginRegistry.projectManager.open(Files.createDirectories(dir.resolve("project")))
    // The reference defers to whatever package manager the project has set.
    val projectRef = NodePackageManagerUtil.createProjectPackageManagerPackageRef()

    // With nothing set, the reference resolves to npm, whose main script is npm-cli.js.
    val npm = NodePackageManagerUtil.resolveRef(projectRef, project, interpreter)!!
    assertEquals(modules.resolve("npm/bin/npm-cli.js").toString(), NodePackageManagerUtil.getValidNpmCliJsFilePath(npm))

    NpmManager.getInstance(project).packageRef = NodePackageRef.create("yarn")
    val yarn = NodePackageManagerUtil.resolveRef(projectRef, project, interpreter)!!
    assertEquals(true, NodePackageManagerUtil.isYarnAlikePackage(yarn))
    // Asking yarn for an npm CLI script throws ExecutionException.
    assertThrows(ExecutionException::class.java) { NodePackageManagerUtil.getValidNpmCliJsFilePath(yarn) }
  }
}
