/*
 * Checks the two forms of the examples link. The classic form is an ActionLink whose text and font
 * weight follow a news flag and whose click passes an action id to a callback. The new-UI form is
 * a panel with a what's-new link, shown only while there is news, which opens a read-only example
 * file. The panel finds its project through a parent component that provides data. The panel's
 * action button is then clicked, and the same single file must be the only one open.
 */
package com.intellij.httpClient.http.request.notification

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.ui.components.ActionLink
import java.awt.Container
import java.awt.Font
import java.nio.file.Files
import javax.swing.JPanel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HttpClientNotificationPanelExamplesHyperlinkLabelTest {
  /**
   * Collects every descendant depth-first, each component listed before its own children.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }
  private inline fun <reified T> Container.find(): List<T> = all().filterIsInstance<T>()

  @Test
  fun `the examples link marks unread news and opens the examples file`() {
    val news = AtomicProperty(true)
    val performed = mutableListOf<String>()
    // The callback records the action ids it is given instead of running the actions.
    val classic = HttpClientNotificationPanelExamplesHyperlinkLabel.Classic({ performed.add(it) }, news)
    val link = classic.component as ActionLink
    // While the flag is true the text has a leading star and the font is bold; changing the flag
    // updates the live component.
    assertEquals("*Examples", link.text)
    assertTrue(link.font.isBold)
    news.set(false)
    assertEquals("Examples", link.text)
    assertEquals(Font.PLAIN, link.font.style)
    link.doClick()
    // A click passes the collection action's id to the callback.
    assertEquals(listOf("HTTPClient.OpenCollection"), performed)

    // The new UI's panel: a what's-new link shown while there is news, and the registered examples action's button.
    val project = PluginRegistry.projectManager.open(Files.createTempDirectory("project"))
    news.set(true)
    // The news flag was set back to true just before, so the what's-new link starts out visible.
    val panel = HttpClientNotificationPanelExamplesHyperlinkLabel.ExpUi(news).component
    // The panel gets its project from an ancestor that is a DataProvider answering the PROJECT
    // key; adding the panel to it gives the panel access to the project.
    val editor = object : JPanel(), DataProvider {
      override fun getData(dataId: String): Any? = if (dataId == CommonDataKeys.PROJECT.name) project else null
    }
    editor.add(panel)
    val whatsNew = panel.find<ActionLink>().single()
    assertTrue(whatsNew.isVisible)
    whatsNew.doClick()
    // single() asserts that the click opened exactly one file in the editor.
    val file = FileEditorManager.getInstance(project).openFiles.single()
    assertEquals("whats-new.http", file.name)
    // The opened file holds example requests, starting with a GET request heading.
    assertTrue(String(file.contentsToByteArray()).startsWith("### GET request"))
    // The written file has no owner write permission, so it is read-only. getPosixFilePermissions
    // needs a POSIX file system.
    assertFalse(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE in Files.getPosixFilePermissions(file.toNioPath()))
    // The link's visibility keeps following the flag after the panel has been built.
    news.set(false)
    assertFalse(whatsNew.isVisible)

    // After the examples button is clicked, the open files are still exactly the one example file.
    panel.find<ActionButton>().single().doClick(0)
    assertEquals(listOf(file), FileEditorManager.getInstance(project).openFiles.toList())
  }
}
