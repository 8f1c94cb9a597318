/*
 * Checks the monorepo manager and its name helpers on a root package.json whose workspaces glob
 * covers three packages. The test asks which package root a file belongs to, which workspace
 * packages a package.json depends on, and how a name is prefixed with its package. It also checks
 * that a root without workspaces gives no package root.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A workspace monorepo: the package a file belongs to, the packages it depends on, names in its context. */
class JSMonorepoManagerTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Writes text to a path under the temp folder, creating parent folders first.
   */
  private fun write(path: String, text: String): Path =
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }

  @Test
  fun `a file's workspace package, its related packages and names built in its context`() {
    write("package.json", """{"name": "root", "workspaces": {"packages": ["packages/*"]}}""")
    // app depends on the workspace package lib and, for development, on jest, which is only under
    // node_modules.
    val app = write("packages/app/package.json", """{"name": "@acme/app", "dependencies": {"@acme/lib": "1.0.0"}, "devDependencies": {"jest": "29"}}""")
    write("packages/lib/package.json", """{"name": "@acme/lib"}""")
    write("packages/docs/package.json", """{"name": "@acme/docs"}""")
    write("node_modules/jest/package.json", """{"name": "jest"}""")
    val source = write("packages/app/src/index.js", "export {}")
    val project = PluginRegistry.projectManager.open(dir)
    val lfs = LocalFileSystem.getInstance()
    val manager = JSMonorepoManager.getInstance(project)

    // A source file maps to the folder of its nearest workspace package.
    assertEquals(lfs.findFileByNioFile(dir.resolve("packages/app")), manager.guessContextPackageRoot(lfs.findFileByNioFile(source)))
    // The root package.json is not inside any workspace package.
    assertNull(manager.guessContextPackageRoot(lfs.findFileByNioFile(dir.resolve("package.json"))))

    val related = manager.getRelatedProjects(PsiManager.getInstance(project).findFile(lfs.findFileByNioFile(app)!!)!!)
    // Only lib is related: docs is not a dependency, and jest is not a workspace package.
    assertEquals(listOf(lfs.findFileByNioFile(dir.resolve("packages/lib/package.json"))), related.toList())

    // The package name loses its @acme/ scope in the prefix.
    assertEquals("app: test", JSMonorepoNameUtils.buildContextName(project, lfs.findFileByNioFile(source), "test"))
    // Outside a workspace package the name is returned unchanged.
    assertEquals("test", JSMonorepoNameUtils.buildContextName(project, lfs.findFileByNioFile(dir.resolve("package.json")), "test"))
    assertTrue(JSMonorepoNameUtils.isComposed("app: test"))
    assertFalse(JSMonorepoNameUtils.isComposed("test"))
  }

  @Test
  fun `without workspaces there is no workspace package`() {
    write("package.json", """{"name": "single"}""")
    val source = write("packages/app/index.js", "")
    write("packages/app/package.json", """{"name": "app"}""")
    val project = PluginRegistry.projectManager.open(dir)
    assertNull(JSMonorepoManager.getInstance(project).guessContextPackageRoot(LocalFileSystem.getInstance().findFileByNioFile(source)))
  }
}
