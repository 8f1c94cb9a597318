package com.intellij.ml.inline.completion.impl.postprocessing.features

import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector.ExtendedScopeFeatures
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector.ScopeFeatures
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Finds the scopes of a language around a position: the innermost one that holds it, that scope's
 * parent and grandparent, and the scopes beside it.
 */
abstract class MLCompletionScopeAnalyzer {
  /** The kind of scope [element] opens, or null when it opens none. */
  protected abstract fun getScopeType(element: PsiElement): ScopeType?

  fun getExtendedScopeFeatures(file: PsiFile, offset: Int): ExtendedScopeFeatures {
    val document = file.fileDocument
    // Falls back to the element just before the caret, as at the end of the file, and then to the
    // file itself.
    val position = file.findElementAt(offset) ?: file.findElementAt(offset - 1) ?: file
    // Innermost first, the position itself included when it opens a scope.
    val scopes = generateSequence(position) { it.parent }.filter { getScopeType(it) != null }.toList()
    val scope = scopes.firstOrNull()
    // Only siblings that open scopes count; a scope with no parent has none.
    val siblings = scope?.parent?.children.orEmpty().filter { getScopeType(it) != null }
    // -1 when there is no scope. The guards below keep -1 from picking the first sibling as the
    // next one.
    val index = siblings.indexOf(scope)
    return ExtendedScopeFeatures(
      scope?.let { describe(it, document, offset) },
      scopes.getOrNull(1)?.let { describe(it, document, offset) },
      scopes.getOrNull(2)?.let { describe(it, document, offset) },
      siblings.getOrNull(index - 1)?.takeIf { index > 0 }?.let { describe(it, document, null) },
      siblings.getOrNull(index + 1)?.takeIf { index >= 0 }?.let { describe(it, document, null) },
    )
  }

  /**
   * A scope's kind and size, and where [offset] stands in it: the caret is at its initialization
   * while it is before the scope's first opening brace. A scope beside the caret's gets no offsets.
   */
  private fun describe(scope: PsiElement, document: Document, offset: Int?): ScopeFeatures {
    val range = scope.textRange
    val numLines = document.getLineNumber(range.endOffset) - document.getLineNumber(range.startOffset) + 1
    // The end is inclusive, so a caret right after the scope still counts as in it.
    if (offset == null || offset !in range.startOffset..range.endOffset) {
      return ScopeFeatures(getScopeType(scope), null, numLines, range.length, null, null, null, null)
    }
    val text = scope.text
    val local = offset - range.startOffset
    // First `{` anywhere in the scope's text. With none, the whole scope counts as its
    // initialization.
    val bodyStart = text.indexOf('{')
    return ScopeFeatures(
      getScopeType(scope),
      bodyStart < 0 || local <= bodyStart,
      numLines,
      range.length,
      document.getLineNumber(offset) - document.getLineNumber(range.startOffset),
      local,
      isValuable(text.substring(0, local)),
      isValuable(text.substring(local)),
    )
  }

  /** Anything but whitespace, brackets, quotes and statement separators. */
  private fun isValuable(text: String): Boolean = text.any { !it.isWhitespace() && it !in "()[]{}\"'`;," }
}
