/*
 * Writes four JavaScript files into a temporary folder, each beside a package.json, opens the
 * folder as a project and asks areSourcesExcluded about each file's PSI file. Only the typed
 * package's source is excluded. The plain package, the @types package and the project's own src
 * file are not. After includeSourcesForPackage(project, "typed"), that file is no longer excluded,
 * while the exclusion setting stays on.
 */
package com.intellij.lang.typescript.psi

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** JavaScript sources of a node_modules package that ships typings are excluded, until the user includes that package. */
class TypeScriptExcludeSourcesUtilTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates any missing parent folders, writes the text and returns the file's path.
   */
  private fun write(path: String, text: String): Path =
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }

  @Test
  fun `sources of typed packages under node_modules are excluded until included`() {
    val typed = write("node_modules/typed/lib/index.js", "module.exports = 1")
    write("node_modules/typed/package.json", """{"name": "typed", "types": "index.d.ts"}""")
    val plain = write("node_modules/plain/index.js", "module.exports = 2")
    write("node_modules/plain/package.json", """{"name": "plain"}""")
    val typings = write("node_modules/@types/node/index.js", "")
    write("node_modules/@types/node/package.json", """{"name": "@types/node", "typings": "index.d.ts"}""")
    val own = write("src/main.js", "")
    write("package.json", """{"name": "app", "types": "main.d.ts"}""")
    val project = PluginRegistry.projectManager.open(dir)
    // Looks the file up again through the VFS and the opened project's PSI on each call. The !!
    // operators fail the test if either lookup finds nothing.
    fun excluded(path: Path) = TypeScriptExcludeSourcesUtil.areSourcesExcluded(
      PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!)

    // The order is typed, plain, typings, own.
    assertEquals(listOf(true, false, false, false), listOf(typed, plain, typings, own).map(::excluded))

    TypeScriptExcludeSourcesUtil.includeSourcesForPackage(project, "typed")
    assertFalse(excluded(typed))
    // Including one package leaves the global setting switched on.
    assertTrue(TypeScriptExcludeSourcesUtil.isExcludingJSSourcesEnabled())
  }
}
