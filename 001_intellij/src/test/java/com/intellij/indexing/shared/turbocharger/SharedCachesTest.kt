/*
 * Drives shared-cache setup against temporary folders. A project starter picks where caches come
 * from, and an .ijx archive is copied into a project's isolated cache folders. An action copies a
 * launch command line, known projects are matched by git label, and semantic VFS roots are stored
 * and read back. Each test runs with the system path under its own temp folder and the
 * integration-test flag set, and the listed properties are cleared afterwards. The ijx helper and
 * gitCheckout build the on-disk inputs: a zip archive with chosen entries, and git repositories
 * that share one origin.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.CacheSwitcher
import com.intellij.idea.ComponentStore
import com.intellij.idea.Main
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.indexing.shared.turbocharger.vfs.SemanticFsRootDataLoader
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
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
  /**
   * A new folder for each test; every path the tests write, the system path included, lies under
   * it.
   */
  @TempDir
  lateinit var temp: Path

  /**
   * Cleared after each test: the two set in setUp and the ones single tests set, so a value from
   * one test cannot steer another.
   */
  private val properties = listOf("idea.system.path", "idea.home.path", "idea.is.integration.test", "on.disk.shared.index.with.vfs.root")

  @BeforeEach
  fun setUp() {
    System.setProperty("idea.system.path", temp.resolve("system").toString())
    System.setProperty("idea.is.integration.test", "true")
  }

  @AfterEach
  fun tearDown() = properties.forEach { System.clearProperty(it) }

  /**
   * Writes each name-text pair as one zip entry, in the given order, with the text as UTF-8 bytes;
   * the archive is always named shared-index.ijx in the temp folder, so a second call overwrites
   * the first.
   */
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
    // The only configured source is one CDN URL ending with a slash; the request text checked next
    // has that slash dropped.
    Files.writeString(project.resolve("intellij.yaml"), "sharedIndex:\n  projectTurbocharged:\n    - url: https://cdn.example/turbo/\n")
    val starter = TurbochargedSharedCachesProjectStarter()

    // No archive property is set yet, so the CDN from the yaml file is what is offered.
    val cdn = runBlocking { starter.askForSharedCachesRequest(project) }!!
    assertEquals("Download caches from https://cdn.example/turbo", cdn.presentableString)

    // Entries under vfs/ and index/ are expected to land in the VFS and index folders with that
    // prefix removed; the metadata lists plugins to enable and disable, and one loaded entry has
    // no id at all.
    val ijx = ijx("vfs/records.dat" to "records", "index/filetypes/files.txt" to "src/Main.kt",
                  "shared-index.metadata.json" to """{"intellij": {"loaded_plugins": [{"id": "com.intellij"}, {"id": "org.example.extra"}, {"x": 1}],
                                                      "disabled_plugins": [{"id": "jetbrains.team.auth"}, {"id": "org.example.old"}]}}""")
    // Points the lookup at a folder with exactly one archive; from here the archive is offered
    // instead of the CDN.
    System.setProperty("on.disk.shared.index.with.vfs.root", temp.toString())
    val request = runBlocking { starter.askForSharedCachesRequest(project) }!!
    assertEquals("Copy caches from $ijx", request.presentableString)

    val paths = IsolatedCachePaths.forProjectPath(project)
    // A leftover file in the VFS folder; the check below expects the copy to remove it rather than
    // merge with it.
    Files.createDirectories(paths.vfsPath).resolve("stale").let { Files.writeString(it, "old") }
    request.download(paths, EmptyProgressIndicator())
    // Waits until every event already queued on the Swing thread has run, so anything the download
    // posted there is done before the checks.
    SwingUtilities.invokeAndWait {}
    assertEquals("records", Files.readString(paths.vfsPath.resolve("records.dat")))
    assertEquals("src/Main.kt", Files.readString(paths.indexPath.resolve("filetypes/files.txt")))
    assertFalse(Files.exists(paths.vfsPath.resolve("stale")))
    val enabler = PluginEnabler.getInstance()
    // Loaded plugins end up enabled; one id from the disabled list is expected to stay enabled and
    // out of the disabled set, while the other disabled id is disabled.
    assertTrue(PluginId.getId("org.example.extra") in enabler.enabled && PluginId.getId("jetbrains.team.auth") in enabler.enabled)
    assertTrue(PluginId.getId("org.example.old") in enabler.disabled && PluginId.getId("jetbrains.team.auth") !in enabler.disabled)

    // the copied caches are offered again, before the CDN
    System.clearProperty("on.disk.shared.index.with.vfs.root")
    // With the archive property gone, the caches just copied into the project's isolated folders
    // are offered, still ahead of the CDN.
    assertEquals("Use the existing caches of $project", runBlocking { starter.askForSharedCachesRequest(project) }!!.presentableString)
  }

  @Test
  fun `a folder with several ijx files gives no copy request`() {
    ijx("vfs/a" to "a")
    // A second archive in the same folder leaves the folder ambiguous: asking by folder gives
    // nothing, while naming one file still gives a request.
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
    // The chosen folder's name has a space, so its path is expected in single quotes after the
    // script under the home path.
    assertEquals("$home/bin/devtools.sh project-with-shared-caches '$chosen'", copied)
  }

  @Test
  fun `a project with the same git label is offered at the next start, and copied caches keep their root ids`() {
    val first = gitCheckout(temp.resolve("first"))
    val second = gitCheckout(temp.resolve("second"))
    // The service saves its state under the config path, so that path is pointed at the temp
    // folder and put back in finally.
    val config = System.getProperty("idea.config.path")
    System.setProperty("idea.config.path", temp.resolve("config").toString())
    try {
      val service = KnownProjectDataService().also(ComponentStore::load)
      // Nothing is known yet, so no similar project is found, but the first checkout is stored.
      assertEquals(emptyList<Any>(), service.findSimilarProjectsAndStore(first))
      ComponentStore.saveAll()
      // A fresh service loaded from what was saved plays the next start; the second checkout, with
      // the same origin, matches the first.
      val nextStart = KnownProjectDataService().also(ComponentStore::load)
      assertEquals(listOf(first.toString()), nextStart.findSimilarProjectsAndStore(second).map { it.projectPath })
    }
    finally {
      System.setProperty("idea.config.path", config)
    }

    val vfs = Files.createDirectories(temp.resolve("copied/vfs"))
    // One root record: id 1 for the first checkout's file URL.
    Files.writeString(vfs.resolve("roots.txt"), "1 file://$first\n")
    CacheSwitcher.switchIndexAndVfs(vfs, temp.resolve("copied/index"), "copied caches")
    val fs = LocalFileSystem.getInstance()
    // The first checkout keeps id 1 from the copied record, and the second checkout, absent from
    // the copied roots, is expected to get id 2.
    assertEquals(2, PersistentFSImpl.findRoot(second.toString(), fs))
    assertEquals(1, PersistentFSImpl.findRoot(first.toString(), fs))
    // Switching with no folders goes back to the default caches, so the copied VFS does not stay
    // in place after the test.
    CacheSwitcher.switchIndexAndVfs(reason = "back")
  }

  @Test
  fun `JDK roots are rewritten to SDK macros, persisted one line each and read back`() {
    // The real path with forward slashes, so it compares equal to the file URLs the loader writes,
    // Windows included.
    val jdk = Path.of(System.getProperty("java.home")).toRealPath().toString().replace('\\', '/')
    val storage = temp.resolve("vfs/roots.data")
    Files.createDirectories(storage.parent)
    val fs = LocalFileSystem.getInstance()
    val loader = SemanticFsRootDataLoader()
    loader.loadRootData(storage, 7, "$jdk/lib", fs)
    // Only the JDK root is expected back; the temp-folder root with id 9 is not listed.
    loader.loadRootData(storage, 9, temp.toString(), fs)
    val root = loader.allRoots().single()
    assertEquals(7, root.id)
    // The JDK home is replaced by an SDK macro with a non-empty name in parentheses, and the /lib
    // suffix is kept.
    assertTrue(root.semanticUrl.matches(Regex("file://\\[SDK]\\([^)]+\\)/lib")), root.semanticUrl)

    // another record with the same semantic address replaces the first
    loader.loadRootData(storage, 8, "$jdk/lib", fs)
    assertEquals(listOf(8), loader.allRoots().map { it.id })
    loader.flush()
    // Flushed storage has one line per root: the id, a space, the semantic URL, a semicolon, then
    // the original file URL.
    assertEquals(listOf("8 ${root.semanticUrl};file://$jdk/lib"), Files.readAllLines(storage))

    loader.disconnect()
    val reloaded = SemanticFsRootDataLoader()
    // A new loader reading the same file after the first one disconnected gets the same id and
    // both URLs back.
    reloaded.ensureLoaded(storage)
    assertEquals(listOf(SemanticFsRootDataLoader.Root(8, root.semanticUrl, "file://$jdk/lib")), reloaded.allRoots())
    reloaded.disconnect()
  }
}

/** A git checkout of one commit in [dir], its origin the same for every checkout (so they share a git label). */
internal fun gitCheckout(dir: Path): Path = Files.createDirectories(dir).also {
  // Initializes the repository, adds the same origin for every checkout, then makes an empty
  // commit with an inline user name and email, so no global git identity is needed.
  for (args in listOf(listOf("init", "-q"), listOf("remote", "add", "origin", "https://git.example/app.git"),
                      listOf("-c", "user.name=t", "-c", "user.email=t@example", "commit", "-q", "--allow-empty", "-m", "c"))) {
    // Waits for each git command before starting the next, since each one needs the one before it.
    ProcessBuilder(listOf("git") + args).directory(dir.toFile()).start().waitFor()
  }
}
