/*
 * Serves a one-package npm registry through LocalNpmRegistry, points npm.registry and
 * idea.system.path at it and at a temporary folder, and asks a Rule whether the server may run for
 * a .vue file. The first answer is false. The download it sets off ends in
 * Downloader.restartService, and the test waits up to two minutes for that future. After that, the
 * script is in the system folder under the default version, the rule answers true, and both
 * properties are restored.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.javascript.library.typings.LocalNpmRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * A language server that is not downloaded yet: asking whether it may run for a file schedules its download from the
 * registry the setting names; once npm installed it, the service restarts and the server's script is there.
 */
class LspServerDownloadingTest {
  @TempDir
  lateinit var dir: Path

  /**
   * The constructor gets 3.0.0 but defaultVersion is 3.0.1. The registry offers only 3.0.1, and
   * the expected install path uses 3.0.1.
   */
  object ServerPackage : LspServerPackageDescriptor("fake-vue-server", "3.0.0", "/bin/server.js") {
    override val defaultVersion: String = "3.0.1"
  }

  class Downloader : LspServerDownloader(ServerPackage) {
    /**
     * Completed by the first restartService call. Later calls leave the first project in place.
     */
    val restarted = CompletableFuture<Project>()
    override fun restartService(project: Project) {
      restarted.complete(project)
    }
  }

  class Rule(downloader: Downloader) : LspServerActivationRule(downloader) {
    override fun isFileAcceptableForLspServer(file: VirtualFile): Boolean = file.extension == "vue"
    override fun isProjectContext(project: Project, context: VirtualFile): Boolean = true
    override fun isEnabledInSettings(project: Project): Boolean = true
  }

  @Test
  fun `a server not yet there is downloaded from the set registry, then the service restarts`() {
    val node = System.getenv("PATH").split(File.pathSeparator).map { Path.of(it, "node") }.first { Files.isExecutable(it) }
    // Offers fake-vue-server 3.0.1 with a single empty file, bin/server.js. The registry is closed
    // when the block ends.
    LocalNpmRegistry(mapOf("fake-vue-server" to LocalNpmRegistry.Package("3.0.1", mapOf("bin/server.js" to "")))).use { registry ->
      val properties = mapOf("npm.registry" to registry.url, "idea.system.path" to dir.resolve("system").toString())
      // Keeps each property's earlier value, or null if it was unset, for the finally block.
      val previous = properties.mapValues { (key, value) -> System.setProperty(key, value) }
      try {
        val projectDir = Files.createDirectories(dir.resolve("app"))
        val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(projectDir.resolve("App.vue"), "<template/>"))!!
        val project = PluginRegistry.projectManager.open(projectDir)
        NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
        val downloader = Downloader()
        val rule = Rule(downloader)

        // Must come first: the script does not exist yet, and the restart awaited on the next line
        // follows from this call.
        assertFalse(rule.isLspServerEnabledAndAvailable(project, file))
        // Throws TimeoutException if restartService is not called within two minutes.
        assertEquals(project, downloader.restarted.get(2, TimeUnit.MINUTES))

        val script = dir.resolve("system/javascript/typings/fake-vue-server/3.0.1/node_modules/fake-vue-server/bin/server.js")
        // With no package ref, the executable is the downloaded script under
        // <system>/javascript/typings/fake-vue-server/3.0.1/node_modules/fake-vue-server.
        assertEquals(script.toString(), downloader.getExecutable(project))
        assertTrue(rule.isLspServerEnabledAndAvailable(project, file))
        val chosen = dir.resolve("chosen").toString()
        // With an explicit ref, the path is the ref's folder plus the script path, for example
        // <dir>/chosen/bin/server.js.
        assertEquals("$chosen/bin/server.js", downloader.getExecutable(project, createPackageRef(chosen, ServerPackage.serverPackage)))
      }
      finally {
        // A null value means the property was unset before, so it is cleared instead of set.
        previous.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
      }
    }
  }
}
