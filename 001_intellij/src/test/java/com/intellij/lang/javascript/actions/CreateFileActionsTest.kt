/*
 * Runs the New JavaScript and New TypeScript file actions on a temp folder, with the dialog's name
 * and kind answered in advance. `create` reads the single "Created" line the action prints,
 * capturing standard output while it runs.
 */
package com.intellij.lang.javascript.actions

import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** New JavaScript/TypeScript file on a folder: the kind's template, switched to the JSX one for a name ending in .jsx/.tsx. */
class CreateFileActionsTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Clears the canned dialog answer after each test so it cannot answer a later dialog.
   */
  @AfterEach
  fun noAnswer() = CreateFileFromTemplateDialog.setTestAnswer(null, null)

  /** Runs the action on the folder with the dialog's answer; the created file and the template it was made from. */
  private fun create(actionId: String, name: String, kind: String): String {
    CreateFileFromTemplateDialog.setTestAnswer(name, kind)
    val out = java.io.ByteArrayOutputStream()
    val stdout = System.out
    // Redirects standard output into a buffer with autoflush on, so the action's printed line is
    // captured.
    System.setOut(java.io.PrintStream(out, true))
    try {
      Main.performAction(PluginRegistry.projectManager.open(dir), actionId, dir.toString())
    }
    finally {
      // The original stream is restored even when the action throws.
      System.setOut(stdout)
    }
    // `single` throws unless exactly one printed line starts with "Created ".
    return out.toString().lines().single { it.startsWith("Created ") }
  }

  @Test
  fun `a JavaScript file, or a JSX one by kind or by name`() {
    assertEquals("Created util.js from JavaScript File", create("NewJavaScriptFile", "util", "JavaScript File"))
    assertEquals("Created App.jsx from JSX File", create("NewJavaScriptFile", "App", "JSX File"))
    assertEquals("Created Page.jsx from JSX File", create("NewJavaScriptFile", "Page.jsx", "JavaScript File"))
    // The upper-case .JSX ending does not switch to the JSX template.
    assertEquals("Created Page.JSX from JavaScript File", create("NewJavaScriptFile", "Page.JSX", "JavaScript File"))
    // All four files exist separately. Sorting places Page.JSX before Page.jsx because 'J' sorts
    // before 'j'.
    assertEquals(listOf("App.jsx", "Page.JSX", "Page.jsx", "util.js"), Files.list(dir).use { s -> s.map { it.fileName.toString() }.sorted().toList() })
  }

  @Test
  fun `a TypeScript file, or a TSX one by name`() {
    assertEquals("Created model.ts from TypeScript File", create("NewTypeScriptFile", "model", "TypeScript File"))
    assertEquals("Created View.tsx from TypeScript JSX File", create("NewTypeScriptFile", "View.tsx", "TypeScript File"))
  }
}
