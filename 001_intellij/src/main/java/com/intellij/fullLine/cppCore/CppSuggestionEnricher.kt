/*
 * Checks a C++ suggestion for semantic errors by sending it to the backend model together with the
 * text it continues, then turns the returned errors and suggestion range into an enrichment for
 * the correctness feature. Before the call, enrich builds that prefix from the caret's line, and
 * createContext adds the line number and full text of that line. When no frontend document id can
 * be found, it skips the backend and returns no errors with an empty range at the suggestion
 * offset.
 */
package com.intellij.fullLine.cppCore

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.CheckSemanticArgs
import com.jetbrains.rd.ide.model.CheckSemanticResult
import com.jetbrains.rd.ide.model.CppContext
import com.jetbrains.rd.ide.model.SemanticErrorSeverity
import com.jetbrains.rd.ide.model.cppFullLineModel
import com.jetbrains.rd.platform.util.callWithCancellation
import com.jetbrains.rdclient.document.getDocumentId
import com.jetbrains.rider.model.RdFrontendDocumentId
import com.jetbrains.rider.projectView.solution

class CppSuggestionEnricher : SuggestionEnricher {
  private fun createContext(file: PsiFile, offset: Int): CppContext {
    val lineNumber = file.fileDocument.getLineNumber(offset)
    val lineRange = TextRange(file.fileDocument.getLineStartOffset(lineNumber), file.fileDocument.getLineEndOffset(lineNumber))
    val lineText = file.fileDocument.getText(lineRange)

    return CppContext(lineNumber, lineText)
  }

  override fun enrich(editor: Editor,
                      originalFile: PsiFile,
                      suggestionOffset: Int,
                      suggestion: String,
                      suffix: String,
                      matchedEnclosuresIndices: Set<Int>?): SuggestionEnricher.Enrichment {
    val project = originalFile.project
    val fullLineCppModel = project.solution.cppFullLineModel
    val document = FileDocumentManager.getInstance().getDocument(originalFile.virtualFile)
    if (document == null) {
      return SuggestionEnricher.Enrichment(emptyList(), originalFile, TextRange(suggestionOffset, suggestionOffset))
    }

    val docId = document.getDocumentId(project)
    if (docId == null || docId !is RdFrontendDocumentId) {
      return SuggestionEnricher.Enrichment(emptyList(), originalFile, TextRange(suggestionOffset, suggestionOffset))
    }

    // When the suggestion continues a word, e.g. `enum class My<caret>` with suggestion `{\n};`,
    // the word before the caret is checked together with the suggestion: `My{\n};`.
    var prefix = ""
    val lineNumber = document.getLineNumber(suggestionOffset)

    val lineText = originalFile.text.substring(document.getLineStartOffset(lineNumber), document.getLineEndOffset(lineNumber))
    if (lineText.trimStart().startsWith("#")) {
      // For preprocessor directives, the directive text before the caret is checked together with the suggestion
      val ppDirectiveIndex = originalFile.text.indexOf("#", document.getLineStartOffset(lineNumber))
      // With `  #include <vec` and the caret after `vec`, the prefix is `#include <vec`; a caret
      // at or before the `#` leaves the prefix empty.
      if (ppDirectiveIndex < suggestionOffset) {
        prefix = originalFile.text.substring(ppDirectiveIndex, suggestionOffset)
      }
    }
    else if (suggestionOffset > 0 && !originalFile.text[suggestionOffset - 1].isWhitespace()) {
      var startOffset = suggestionOffset - 1
      // The scan walks back to the nearest whitespace or to the file start: with `enum class My`
      // and the caret right after `My`, the prefix is `My`.
      while (startOffset > 0 && !originalFile.text[startOffset - 1].isWhitespace()) {
        startOffset--
      }
      prefix = originalFile.text.substring(startOffset, suggestionOffset)
    }

    val cppFullLineContext = CheckSemanticArgs(
      documentId = docId,
      suggestion = prefix + suggestion,
      offset = suggestionOffset - prefix.length,
      context = createContext(originalFile, suggestionOffset),
      prevSuggestions = null
    )
    val checkResult = fullLineCppModel.checkSemantic.callWithCancellation(cppFullLineContext)
    return createCheckResult(checkResult, originalFile)
  }

  private fun createCheckResult(result: CheckSemanticResult, file: PsiFile): SuggestionEnricher.Enrichment = SuggestionEnricher.Enrichment(
    result.errors.map {
      CorrectnessError(
        TextRange(it.range.startRange, it.range.endRange),
        it.severity.toIdea(),
        it.debugName
      )
    },
    file,
    TextRange(result.suggestionRange.startRange, result.suggestionRange.endRange)
  )

  /**
   * The when has no else branch, so a new backend severity will not compile until it is mapped
   * here.
   */
  private fun SemanticErrorSeverity.toIdea() = when (this) {
    SemanticErrorSeverity.CRITICAL -> Severity.CRITICAL
    SemanticErrorSeverity.ACCEPTABLE -> Severity.ACCEPTABLE
  }
}
