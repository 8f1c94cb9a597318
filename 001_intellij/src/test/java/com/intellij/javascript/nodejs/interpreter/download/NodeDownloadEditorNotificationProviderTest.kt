/*
 * Checks when the Node.js download banner appears in a project that has a package.json but no
 * usable interpreter. The registered provider is asked for each file. Its answer is either null or
 * a function that builds the panel for an editor. The test then sets a real interpreter, sets a
 * missing one, and closes the banner, each time asking again.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.ui.components.ActionLink
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The banner that offers a Node.js download in a JavaScript file of a package.json project without an interpreter. */
class NodeDownloadEditorNotificationProviderTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Writes the file, creating its folders first, then looks it up in the local file system. The !!
   * fails the test if the lookup returns nothing.
   */
  private fun write(path: String, text: String = ""): VirtualFile =
    LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) })!!

  /**
   * A bare editor whose only answer is its file, which is enough to build the panel.
   */
  private fun editor(file: VirtualFile) = object : FileEditor {
    override val file: VirtualFile = file
  }

  @Test
  fun `the banner shows until an interpreter is set or it is closed`() {
    val provider = PluginRegistry.extensions<EditorNotificationProvider>("com.intellij.editorNotificationProvider")
      .filterIsInstance<NodeDownloadEditorNotificationProvider>().single()
    write("a/package.json", "{}")
    val script = write("a/src/index.ts")
    // The project is the folder a, so loose.js written at the temp root lies outside it.
    val project = PluginRegistry.projectManager.open(dir.resolve("a"))

    val panel = provider.collectNotificationData(project, script)!!.apply(editor(script)) as EditorNotificationPanel
    // The panel offers exactly two links, in this order.
    assertEquals(listOf("Download Node.js", "Configure Node.js interpreter"), panel.links.map { it.text })
    // An HTML file in the package also gets the banner; a text file and a file outside the package
    // do not.
    assertNotNull(provider.collectNotificationData(project, write("a/src/index.html")))
    assertNull(provider.collectNotificationData(project, write("a/src/notes.txt")))
    assertNull(provider.collectNotificationData(project, write("loose.js")))

    // The interpreter path points at a file that exists, so the banner goes away.
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(write("node/bin/node").path))
    assertNull(provider.collectNotificationData(project, script))
    // A path that does not exist brings the banner back.
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(dir.resolve("gone/node").toString()))
    assertNotNull(provider.collectNotificationData(project, script))

    // Clicking the × link closes the banner. From then on it stays gone, even though the
    // interpreter is still missing.
    panel.components.filterIsInstance<ActionLink>().single { it.text == "×" }.doClick()
    assertNull(provider.collectNotificationData(project, script))
  }
}
