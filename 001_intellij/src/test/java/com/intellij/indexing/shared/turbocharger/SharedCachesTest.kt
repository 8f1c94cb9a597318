package com.intellij.indexing.shared.turbocharger

import com.intellij.idea.Main
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.indexing.shared.turbocharger.vfs.SemanticFsRootDataLoader
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.vfs.LocalFileSystem
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.datatransfer.DataFlavor
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.swing.SwingUtilities

class SharedCachesTest {
  @TempDir
  lateinit var temp: Path

  private val properties = listOf("idea.system.path", "idea.home.path", "idea.is.integration.test", "on.disk.shared.index.with.vfs.root")

  @BeforeEach
  fun setUp() {
    System.setProperty("idea.system.path", temp.resolve("system").toString())
    System.setProperty("idea.is.integration.test", "true")
  }

  @AfterEach
  fun tearDown() = properties.forEach { System.clearProperty(it) }

  private fun ijx(vararg entries: Pair<String, String>): Path {
    val file = temp.resolve("shared-index.ijx")
    ZipOutputStream(Files.newOutputStream(file)).use { zip ->
      for ((name, text) in entries) {
        zip.putNextEntry(ZipEntry(name))
        zip.write(text.toByteArray())
        zip.closeEntry()
      }
    }
    return file
  }

  @Test
  fun `project-with-shared-caches offers the ijx first, then the CDN, and copies the ijx into the project's isolated caches`() {
    val project = Files.createDirectories(temp.resolve("app"))
    Files.writeString(project.resolve("intellij.yaml"), "sharedIndex:\n  projectTurbocharged:\n    - url: https://cdn.example/turbo/\n")
    val starter = TurbochargedSharedCachesProjectStarter()

    val cdn = runBlocking { starter.askForSharedCachesRequest(project) }!!
    assertEquals("Download caches from https://cdn.example/turbo", cdn.presentableString)

    val ijx = ijx("vfs/records.dat" to "records", "index/filetypes/files.txt" to "src/Main.kt",
                  "shared-index.metadata.json" to """{"intellij": {"loaded_plugins": [{"id": "com.intellij"}, {"id": "org.example.extra"}, {"x": 1}],
                                                      "disabled_plugins": [{"id": "jetbrains.team.auth"}, {"id": "org.example.old"}]}}""")
    System.setProperty("on.disk.shared.index.with.vfs.root", temp.toString())
    val request = runBlocking { starter.askForSharedCachesRequest(project) }!!
    assertEquals("Copy caches from $ijx", request.presentableString)

    val paths = IsolatedCachePaths.forProjectPath(project)
    Files.createDirectories(paths.vfsPath).resolve("stale").let { Files.writeString(it, "old") }
    request.download(paths, EmptyProgressIndicator())
    SwingUtilities.invokeAndWait {}
    assertEquals("records", Files.readString(paths.vfsPath.resolve("records.dat")))
    assertEquals("src/Main.kt", Files.readString(paths.indexPath.resolve("filetypes/files.txt")))
    assertFalse(Files.exists(paths.vfsPath.resolve("stale")))
    val enabler = PluginEnabler.getInstance()
    assertTrue(PluginId.getId("org.example.extra") in enabler.enabled && PluginId.getId("jetbrains.team.auth") in enabler.enabled)
    assertTrue(PluginId.getId("org.example.old") in enabler.disabled && PluginId.getId("jetbrains.team.auth") !in enabler.disabled)

    // the copied caches are offered again, before the CDN
    System.clearProperty("on.disk.shared.index.with.vfs.root")
    assertEquals("Use the existing caches of $project", runBlocking { starter.askForSharedCachesRequest(project) }!!.presentableString)
  }

  @Test
  fun `a folder with several ijx files gives no copy request`() {
    ijx("vfs/a" to "a")
    Files.copy(temp.resolve("shared-index.ijx"), temp.resolve("second.ijx"))
    assertNull(createRequestForIjx(temp.toString()))
    assertEquals("Copy caches from ${temp.resolve("second.ijx")}", createRequestForIjx(temp.resolve("second.ijx").toString())!!.presentableString)
  }

  @Test
  fun `the build action copies the launch command line for the chosen folder`() {
    val home = Files.createDirectories(temp.resolve("home"))
    System.setProperty("idea.home.path", home.toString())
    val chosen = Files.createDirectories(temp.resolve("my project"))
    Main.performAction(Main.openProject(temp), "BuildTurbochargedIndexCmdAction", chosen.toString())
    val copied = CopyPasteManager.getInstance().contents!!.getTransferData(DataFlavor.stringFlavor)
    assertEquals("$home/bin/devtools.sh project-with-shared-caches '$chosen'", copied)
  }

  @Test
  fun `JDK roots are rewritten to SDK macros, persisted one line each and read back`() {
    val jdk = Path.of(System.getProperty("java.home")).toRealPath().toString().replace('\\', '/')
    val storage = temp.resolve("vfs/roots.data")
    Files.createDirectories(storage.parent)
    val fs = LocalFileSystem.getInstance()
    val loader = SemanticFsRootDataLoader()
    loader.loadRootData(storage, 7, "$jdk/lib", fs)
    loader.loadRootData(storage, 9, temp.toString(), fs)
    val root = loader.allRoots().single()
    assertEquals(7, root.id)
    assertTrue(root.semanticUrl.matches(Regex("file://\\[SDK]\\([^)]+\\)/lib")), root.semanticUrl)

    // another record with the same semantic address replaces the first
    loader.loadRootData(storage, 8, "$jdk/lib", fs)
    assertEquals(listOf(8), loader.allRoots().map { it.id })
    loader.flush()
    assertEquals(listOf("8 ${root.semanticUrl};file://$jdk/lib"), Files.readAllLines(storage))

    loader.disconnect()
    val reloaded = SemanticFsRootDataLoader()
    reloaded.ensureLoaded(storage)
    assertEquals(listOf(SemanticFsRootDataLoader.Root(8, root.semanticUrl, "file://$jdk/lib")), reloaded.allRoots())
    reloaded.disconnect()
  }
}
