/*
 * Serves a package that depends on a second package from LocalNpmRegistry, points the npm.registry
 * and idea.system.path properties at the registry and the temporary folder, and installs the
 * package for a project that uses the first node on PATH. It then checks where the files land, the
 * path the registry reports and the cached dependencies. The properties are restored in finally,
 * and the registry's use block stops the server, even when an assertion fails.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.util.text.SemVer
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A language server package is installed with npm from the registry that the setting names: here, a local server. */
class TypeScriptExternalDefinitionsRegistryTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a package and its dependency are installed from the set registry into the download folder`() {
    // Takes the first executable node on PATH; first throws NoSuchElementException when there is
    // none, so the test needs Node.js installed.
    val node = System.getenv("PATH").split(File.pathSeparator).map { Path.of(it, "node") }.first { Files.isExecutable(it) }
    LocalNpmRegistry(mapOf(
      "fake-language-server" to LocalNpmRegistry.Package("1.0.0", mapOf("out/cli.js" to "console.log('serving')"), mapOf("fake-helper" to "2.0.0")),
      "fake-helper" to LocalNpmRegistry.Package("2.0.0", emptyMap()),
    )).use { registry ->
      val properties = mapOf("npm.registry" to registry.url, "idea.system.path" to dir.resolve("system").toString())
      // setProperty returns the value it replaced, or null, and these are kept so finally can
      // restore them.
      val previous = properties.mapValues { (key, value) -> System.setProperty(key, value) }
      try {
        Files.createDirectories(dir.resolve("project"))
        val project = PluginRegistry.projectManager.open(dir.resolve("project"))
        NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
        val serverPackage = TypeScriptPackageName("fake-language-server", SemVer.parseFromText("1.0.0"))
        val registryService = TypeScriptExternalDefinitionsRegistry.instance

        // installPackage returns a future; the test waits up to two minutes for npm to fetch both
        // tarballs from the local registry.
        val installed = registryService.installPackage(serverPackage, project, EmptyProgressIndicator()).get(2, TimeUnit.MINUTES)

        // The download folder is the system path followed by javascript/typings/<name>/<version>.
        val typings = dir.resolve("system/javascript/typings/fake-language-server/1.0.0")
        // Both sides go through toRealPath so that a temporary folder reached through a symbolic
        // link still compares equal.
        assertEquals(typings.toRealPath(), installed!!.toNioPath().toRealPath())
        assertEquals(typings.resolve("node_modules/fake-language-server").toString(),
                     TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(serverPackage, project))
        assertTrue(Files.isRegularFile(typings.resolve("node_modules/fake-language-server/out/cli.js")))
        // The cached dependencies come from the package.json the registry put in the tarball, here
        // only fake-helper.
        assertEquals(setOf("fake-helper"), registryService.getCachedModuleDependencies(serverPackage))
        assertEquals(false, registryService.areExternalDefinitionsInstalling(serverPackage))
      }
      finally {
        // A key that had no value before is cleared, and every other key gets its old value back.
        previous.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
      }
    }
  }
}
