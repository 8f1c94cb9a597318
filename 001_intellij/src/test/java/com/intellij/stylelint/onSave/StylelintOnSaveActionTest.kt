/*
 * Writes a node_modules/stylelint package whose script, run by node, echoes stdin with a space
 * added after each colon. It then fires the actions-on-save listener before saving and compares
 * the document text. The test is skipped when no node executable answers --version.
 */
package com.intellij.stylelint.onSave

import com.intellij.ide.actionsOnSave.impl.ActionsOnSaveFileDocumentManagerListener
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.stylelint.StylelintConfiguration
import com.intellij.stylelint.StylelintState
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.assertTimeoutPreemptively
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Style sheets fixed by the project's stylelint package as they are saved, once Stylelint runs on save. */
class StylelintOnSaveActionTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates the parent directories first, so nested paths such as node_modules/stylelint/bin can
   * be written in one call. Returns the written path.
   */
  private fun write(path: String, text: String): Path = dir.resolve(path).also { Files.createDirectories(it.parent); Files.writeString(it, text) }

  @Test
  fun `a saved style sheet gets the text stylelint fixes it to`() {
    // A failure to start node, or a nonzero exit code, counts as false and skips the test instead
    // of failing it.
    assumeTrue(runCatching { ProcessBuilder("node", "--version").start().waitFor() == 0 }.getOrDefault(false))
    // package.json maps the stylelint command to the script written next.
    write("node_modules/stylelint/package.json", """{"name": "stylelint", "bin": {"stylelint": "bin/stylelint.mjs"}}""")
    // a stand-in of stylelint's command line: with --fix and --stdin it writes the text back with a space after each colon
    write("node_modules/stylelint/bin/stylelint.mjs", """
      let code = ''
      process.stdin.on('data', d => code += d).on('end', () => {
        if (!process.argv.includes('--fix') || !process.argv.includes('--stdin')) process.exit(1)
        if (code.includes('noisy')) process.stderr.write('warning\n'.repeat(100000))
        process.stdout.write(code.replace(/:(\S)/g, ': ${'$'}1'))
      })
    """.trimIndent())
    val lfs = LocalFileSystem.getInstance()
    // A .css sheet and a .txt file are both created, to check which file types the save action
    // touches.
    val sheet = FileDocumentManager.getInstance().getDocument(lfs.findFileByNioFile(write("src/a.css", "a{color:red}")))!!
    val notes = FileDocumentManager.getInstance().getDocument(lfs.findFileByNioFile(write("src/notes.txt", "to:do")))!!
    val project = PluginRegistry.projectManager.open(dir)
    val listener = ActionsOnSaveFileDocumentManagerListener(project)

    // Stylelint's run-on-save is still off at this point, so the sheet keeps its text.
    listener.beforeAllDocumentsSaving(arrayOf(sheet))
    assertEquals("a{color:red}", sheet.text)

    // Enables Stylelint and run-on-save together. The next save covers both documents, but only
    // the style sheet is rewritten.
    StylelintConfiguration.getInstance(project).setExtendedState(true, StylelintState(isRunOnSave = true))
    listener.beforeAllDocumentsSaving(arrayOf(sheet, notes))
    assertEquals("a{color: red}", sheet.text)
    assertEquals("to:do", notes.text)

    // many warnings on stylelint's error stream, more than a pipe holds, do not stall the fix
    val noisy = FileDocumentManager.getInstance().getDocument(lfs.findFileByNioFile(write("src/b.css", "/* noisy */b{color:blue}")))!!
    // For text containing "noisy" the script writes 100000 warning lines to stderr. The 60-second
    // preemptive timeout turns a hang into a test failure.
    assertTimeoutPreemptively(Duration.ofSeconds(60)) { listener.beforeAllDocumentsSaving(arrayOf(noisy)) }
    assertEquals("/* noisy */b{color: blue}", noisy.text)
  }
}
