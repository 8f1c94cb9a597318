/*
 * Writes two projects under the temp dir. app has node_modules/typescript with lib files, and
 * plain has no such package. The registered TypeScriptCustomServiceLibrariesRootsProvider is then
 * asked for each project's library roots and watched roots.
 */
package com.intellij.lang.typescript.library

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The project's own TypeScript package: its lib files become a library and its folder is watched. */
class TypeScriptCustomServiceLibrariesRootsProviderTest {
  @TempDir
  lateinit var dir: Path

  private fun write(path: String, text: String) {
    // Parent folders are created first, so a nested path can be written in one call.
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }
  }

  @Test
  fun `the project's TypeScript package gives its lib files, a project without one gives none`() {
    write("app/package.json", """{"name": "app"}""")
    write("app/node_modules/typescript/package.json", """{"name": "typescript"}""")
    write("app/node_modules/typescript/lib/lib.es5.d.ts", "")
    write("app/node_modules/typescript/lib/lib.dom.d.ts", "")
    // typescript.d.ts lies in lib but is not among the expected library roots; only the lib.*.d.ts
    // files are.
    write("app/node_modules/typescript/lib/typescript.d.ts", "")
    write("plain/package.json", """{"name": "plain"}""")
    val provider = PluginRegistry.extensions<AdditionalLibraryRootsProvider>("com.intellij.additionalLibraryRootsProvider")
      .single { it is TypeScriptCustomServiceLibrariesRootsProvider }

    val app = PluginRegistry.projectManager.open(dir.resolve("app"))
    // The provider gives one library here, with its roots listed by name, dom before es5.
    assertEquals(listOf("lib.dom.d.ts", "lib.es5.d.ts"),
                 provider.getAdditionalProjectLibraries(app).single().sourceRoots.map { it.name })
    // Both sides go through toRealPath, so they still compare equal when the temp dir is reached
    // through a symbolic link.
    assertEquals(listOf(dir.resolve("app/node_modules/typescript").toRealPath()),
                 provider.getRootsToWatch(app).map { it.toNioPath().toRealPath() })

    val plain = PluginRegistry.projectManager.open(dir.resolve("plain"))
    // The sum is 0 only when both lists are empty.
    assertEquals(0, provider.getAdditionalProjectLibraries(plain).size + provider.getRootsToWatch(plain).size)
  }
}
