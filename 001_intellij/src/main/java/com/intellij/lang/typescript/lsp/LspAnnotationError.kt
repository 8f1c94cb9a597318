/*
 * Adapts an LSP diagnostic and its quick fixes to the JavaScript annotation-error interface. The
 * constructor parses the message once into an HTML tooltip prefixed by the source name, while the
 * plain description is rebuilt on each call. Position, severity category and highlight type are
 * read straight from the diagnostic.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.lang.javascript.integration.JSAnnotationRangeError
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.DiagnosticMessageWithConcatenatedItemsParser
import com.intellij.lang.typescript.compiler.languageService.LanguageServiceInfo
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes

import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity

open class LspAnnotationError(project: Project, diagnosticAndQuickFixes: DiagnosticAndQuickFixes, @NlsSafe private val path: String?, @NlsSafe private val source: String?) : JSAnnotationRangeError {

  private val diagnostic: Diagnostic = diagnosticAndQuickFixes.diagnostic
  val quickFixes: List<IntentionAction> = diagnosticAndQuickFixes.quickFixes

  /**
   * Read once at construction, so a later change to the setting does not affect existing errors.
   */
  private val showSuggestions = TypeScriptCompilerSettings.getSettings(project).isShowSuggestions
  private val tooltip: @NlsSafe String?
  private val simpleError : @NlsSafe String

  init {
    val serviceInfo = LanguageServiceInfo(TypeScriptServiceDirectoryWatcher.getService(project).defaultServicePath, "5.4.3", null)
    // A null message becomes "error", and the trimmed text feeds both the tooltip and the
    // description.
    simpleError = StringUtil.notNullize(diagnostic.message, "error").trim()
    // Numeric codes come from the right side of the code Either, and a missing or string code is
    // passed as -1.
    val description = DiagnosticMessageWithConcatenatedItemsParser.parse(simpleError, diagnostic.code?.right ?: -1, project, serviceInfo)
    val prefix = source?.let { it + ": " } ?: ""
    tooltip = DiagnosticMessageWithConcatenatedItemsParser.messageItemsToHtml(description, prefix, project)
  }

  override fun getDescription(): String {
    // With source "ts" and message "Cannot find name" this gives "ts: Cannot find name"; without a
    // source it is only the message.
    return source?.let { "$it: $simpleError" } ?: simpleError
  }

  override fun getTooltipText(): String? {
    return tooltip
  }

  override fun getHighlightType(): ProblemHighlightType? = diagnostic.code?.right.let { code ->
    TypeScriptLanguageServiceAnnotationResult.getHighlightingTypeByCode(description, code ?: -1, category)
  }

  /**
   * Positions are the LSP range's zero-based line and character values, returned as they are.
   */
  override fun getLine(): Int = diagnostic.range.start.line
  override fun getColumn(): Int = diagnostic.range.start.character
  override fun getEndLine() = diagnostic.range.end.line
  override fun getEndColumn() = diagnostic.range.end.character

  override fun getAbsoluteFilePath() = path

  override fun getCategory(): String {
    return when (diagnostic.severity) {
      DiagnosticSeverity.Error -> "error"
      DiagnosticSeverity.Warning -> "warning"
      // Information and a missing severity fall through to "info".
      DiagnosticSeverity.Hint -> if (showSuggestions) "suggestion" else "info"
      else -> "info"
    }
  }
}
