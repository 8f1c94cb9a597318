/*
 * Builds a hint diagnostic with the number code 6133, whose message has an indented second line
 * containing angle brackets. It wraps the diagnostic with no quick fixes in an LspAnnotationError
 * for /p/a.ts under the "vue" prefix, then checks its text, tooltip, position, category and
 * highlight type.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.idea.PluginRegistry
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import java.nio.file.Path
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A diagnostic that a language server published, as the JavaScript highlighting shows it. */
class LspAnnotationErrorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a hint with an unused-code number is a faded suggestion, its message chain an indented tooltip`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The code is set afterwards as Either.forRight, the number form of a diagnostic code.
    val diagnostic = Diagnostic(Range(Position(2, 6), Position(2, 7)), "'x' is declared but never used.\n  Remove <x>.",
                                DiagnosticSeverity.Hint, "ts", null).apply { code = Either.forRight(6133) }

    val error = LspAnnotationError(project, DiagnosticAndQuickFixes(diagnostic, emptyList()), "/p/a.ts", "vue")

    // The description keeps the newline and the two leading spaces unchanged.
    assertEquals("vue: 'x' is declared but never used.\n  Remove <x>.", error.description)
    // In the tooltip, <x> is escaped, the newline becomes <br/> and each leading space becomes
    // &nbsp;.
    assertEquals("<html>vue: 'x' is declared but never used.<br/>&nbsp;&nbsp;Remove &lt;x&gt;.</html>", error.tooltipText)
    // The zero-based range 2:6 to 2:7 is carried over unchanged.
    assertEquals(listOf(2, 6, 2, 7), listOf(error.line, error.column, error.endLine, error.endColumn))
    assertEquals("suggestion", error.category)
    assertEquals(ProblemHighlightType.LIKE_UNUSED_SYMBOL, error.highlightType)
  }
}
