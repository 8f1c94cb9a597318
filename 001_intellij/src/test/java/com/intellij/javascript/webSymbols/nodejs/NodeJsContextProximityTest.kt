/*
 * Tests proximity calculation from a folder to Node packages and tool executables in a temp
 * project. `write` creates a file together with its parent folders. The first test lays out a root
 * package.json, installed node_modules packages, a .bin tool and a nested app package.json. The
 * second uses a Yarn Plug'n'Play `.pnp.cjs` file in place of node_modules.
 */
package com.intellij.javascript.webSymbols.nodejs

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.webSymbols.context.WebSymbolsContext
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider
import com.intellij.webSymbols.context.WebSymbolsContextSourceProximityProvider.SourceKind
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** How near a folder the packages and tools that set a web framework's context are, by the package.json files above it. */
class NodeJsContextProximityTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates parent folders first, so nested paths such as node_modules/.bin/vite need no separate
   * setup.
   */
  private fun write(path: String, text: String = ""): Path =
    dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }

  @Test
  fun `packages declared or installed nearer and of a closer kind count as nearer`() {
    write("package.json", """{"dependencies": {"vue": "^3.4.0"}, "devDependencies": {"vitest": "1", "react": "18"}}""")
    write("node_modules/vue/package.json", "{}")
    write("node_modules/lodash/package.json", "{}")
    write("node_modules/.bin/vite")
    write("app/package.json", """{"peerDependencies": {"react": "18"}}""")
    val src = Files.createDirectories(dir.resolve("app/src"))
    val project = PluginRegistry.projectManager.open(dir)
    // `!!` fails the test if the file system cannot see the new folder.
    val folder = LocalFileSystem.getInstance().findFileByNioFile(src)!!

    // app/src is one folder below app's package.json and two below the root one; lodash is only installed
    val packages = WebSymbolsContextSourceProximityProvider.calculateProximity(
      project, folder, setOf("vue", "react", "vitest", "lodash", "svelte"), SourceKind.PackageManagerDependency(WebSymbolsContext.PKG_MANAGER_NODE_PACKAGES))
    // Values are rounded to one decimal. react gets 1.1 from app's peerDependencies one level up,
    // although the root also lists it. vue gets 2.3 (root dependency, also installed), vitest 2.5
    // (root devDependency) and lodash 2.6 (installed only). svelte is found nowhere and is absent.
    assertEquals(mapOf("react" to 1.1, "vue" to 2.3, "vitest" to 2.5, "lodash" to 2.6), packages.mapValues { Math.round(it.value * 10) / 10.0 })

    val tools = WebSymbolsContextSourceProximityProvider.calculateProximity(project, folder, setOf("vite", "tsc"), SourceKind.ProjectToolExecutable)
    // vite sits in the root's node_modules/.bin, two folders above app/src, giving 2.0. tsc is not
    // installed and is left out.
    assertEquals(mapOf("vite" to 2.0), tools)
  }

  @Test
  fun `under Yarn Plug'n'Play installed packages are those of its package registry`() {
    write("package.json", """{"dependencies": {"vue": "^3.4.0"}}""")
    // The registry data is JSON held in a single-quoted JavaScript string, with each line ended by
    // a backslash continuation.
    write(".pnp.cjs", """
      const RAW_RUNTIME_STATE =
      '{\
        "packageRegistryData": [\
          [null, [[null, {"packageLocation": "./"}]]],\
          ["@vue/shared", [["npm:3.4.0", {"packageLocation": "./.yarn/cache/shared.zip/"}]]],\
          ["vue", [["npm:3.4.0", {"packageLocation": "./.yarn/cache/vue.zip/"}]]]\
        ]\
      }';
    """.trimIndent())
    val project = PluginRegistry.projectManager.open(dir)
    val folder = LocalFileSystem.getInstance().findFileByNioFile(dir)!!
    val packages = WebSymbolsContextSourceProximityProvider.calculateProximity(
      project, folder, setOf("vue", "@vue/shared", "react"), SourceKind.PackageManagerDependency(WebSymbolsContext.PKG_MANAGER_NODE_PACKAGES))
    // vue is both declared and in the registry at the folder itself (0.3), @vue/shared is only in
    // the registry (0.6), and react is in neither.
    assertEquals(mapOf("vue" to 0.3, "@vue/shared" to 0.6), packages)
  }
}
