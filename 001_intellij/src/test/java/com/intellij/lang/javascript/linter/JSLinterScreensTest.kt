/*
 * Checks that opening a project gives each linter inspection its own editor banner provider, and
 * that the JSHint options page shows and reads back an options state. The first test opens a
 * project and looks up the notification key for the test inspection. It then stores a file-level
 * problem on an open editor under that key, asks the matching provider for a banner and closes the
 * project. The second test fills `JSHintOptionsUI` from a built state, inspects its check boxes
 * through `allComponents`, and reads the state back.
 */
package com.intellij.lang.javascript.linter

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.linter.jshint.JSHintOption
import com.intellij.lang.javascript.linter.jshint.JSHintOptionsState
import com.intellij.lang.javascript.linter.jshint.JSHintOptionsUI
import com.intellij.openapi.extensions.Extensions
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotifications
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JCheckBox
import javax.swing.JComponent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The inspection class is the only link between the annotator below, its notification key and its
 * banner provider.
 */
class TestLinterInspection : JSLinterInspection()

/** A linter's annotator, registered in the test descriptor `META-INF/js-test.xml`. */
class TestLinterAnnotator : JSLinterWithInspectionExternalAnnotator<Any, Any>() {
  /**
   * Ties the annotator to `TestLinterInspection`, so the editor panel creator can find a key and a
   * provider for that inspection.
   */
  override fun getInspectionClass(): Class<out JSLinterInspection> = TestLinterInspection::class.java
}

/** The linters' editor banners made at project open, and the JSHint options page. */
class JSLinterScreensTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `each linter gets a banner provider showing its file-level problem, cleared when the project closes`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The panel creator is a project component, so the key exists only once a project is open.
    val key = project.getComponent(JSLinterEditorPanelCreator::class.java)!!.getLinterNotificationsKey(TestLinterInspection::class.java)
    // The expected name contains "TestLinter", which is the inspection's simple class name without
    // its "Inspection" suffix.
    assertEquals("javascript.linter.TestLinter.notification.panel", key.toString())
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.js"), ""))!!
    val editors = FileEditorManager.getInstance(project)
    editors.openFile(file, false)
    val editor = editors.getAllEditors(file).single()
    // The banner text comes from this annotation stored on the editor, not from any real linter
    // run.
    editor.putUserData(key, JSLinterFileLevelAnnotation("TestLinter failed to run", null))
    // Exactly one provider must serve this inspection class, otherwise `single` fails.
    val provider = Extensions.getArea(project).getExtensionPoint<EditorNotifications.Provider<*>>(EditorNotifications.EXTENSION_POINT_NAME)
      .extensions.filterIsInstance<JSLinterEditorNotificationPanel>().single { it.inspectionClass == TestLinterInspection::class.java }
    val banner = provider.createNotificationPanel(file, editor, project) as EditorNotificationPanel
    // The banner passes on the annotation's message unchanged as a label.
    assertTrue(banner.components.any { it is javax.swing.JLabel && it.text == "TestLinter failed to run" })
    PluginRegistry.projectManager.closeAndDispose(project)
    // Closing and disposing the project must remove the annotation stored on the editor.
    assertNull(editor.getUserData(key))
  }

  @Test
  fun `JSHint options read back as they were set, relaxing options through their opposite check boxes`() {
    val ui = JSHintOptionsUI()
    // MAXERR takes a Long and PREDEF a string, so the state holds non-boolean values next to the
    // two flags.
    val state = JSHintOptionsState.Builder().put(JSHintOption.DEBUG, true).put(JSHintOption.CURLY, true)
      .put(JSHintOption.MAXERR, 50L).put(JSHintOption.PREDEF, "angular").build()
    ui.setOptionsState(state)
    val boxes = ui.component.allComponents().filterIsInstance<JCheckBox>().associateBy { it.text }
    // DEBUG is true in the state, yet its box is unselected, so this box shows the opposite of the
    // option.
    assertFalse(boxes.getValue(JSHintOption.DEBUG.description).isSelected)
    assertTrue(boxes.getValue(JSHintOption.CURLY.description).isSelected)
    val read = ui.optionsState
    assertEquals(true, read.getValue(JSHintOption.DEBUG))
    assertEquals(true, read.getValue(JSHintOption.CURLY))
    // BITWISE was never put into the state and reads back as false.
    assertEquals(false, read.getValue(JSHintOption.BITWISE))
    assertEquals("angular", read.getValue(JSHintOption.PREDEF))
    assertEquals(50L, read.getValue(JSHintOption.MAXERR))
    // INDENT was never set either, so the page reads back its default of 4.
    assertEquals(4, read.getValue(JSHintOption.INDENT))
  }

  /**
   * Depth first with the component itself first, recursing only into `Container`s, so every nested
   * check box is reached.
   */
  private fun java.awt.Component.allComponents(): List<java.awt.Component> =
    listOf(this) + ((this as? java.awt.Container)?.components?.flatMap { it.allComponents() } ?: emptyList())
}
