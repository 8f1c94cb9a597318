/*
 * Captures a lexical snapshot of the caret line, which ML completion postprocessing uses to reason
 * about quotes and enclosures. The text before the caret is lexed first, starting inside a string
 * quote if PSI shows the line begins in one. The text after the caret is then lexed from that
 * summarized context, extended over following lines that hold only whitespace and enclosures. PSI
 * brace matching then marks which brackets after the caret already have partners. Proposals are
 * lexed lazily from the same before-caret context and cached by text.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

import com.intellij.lang.BracePair
import com.intellij.lang.LanguageBraceMatching
import com.intellij.lang.PairedBraceMatcher
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.kit.Quote
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.parents
import com.intellij.psi.util.startOffset
import com.intellij.util.DocumentUtil
import com.intellij.util.application

/**
 * The private constructor forces creation through the companion invoke, so every document and PSI
 * read in the initializers runs inside a read action.
 */
class MLCompletionProposalsContext private constructor(
  val kit: MLCompletionLanguageKit,
  val editor: Editor,
  val offset: Int,
  val file: PsiFile
) {
  private val lexer: MLCompletionLexer = kit.enclosures.lexer

  val document: Document
    get() = editor.document

  /**
   * Keyed by suggestion text, so proposals with equal text share one lexing result.
   */
  private val proposalToLexemes = mutableMapOf<String, List<MLCompletionLexeme>>()

  val lineNumber = document.getLineNumber(offset)
  val lineRange: TextRange = DocumentUtil.getLineTextRange(document, lineNumber)

  val lineBeforeOffset: String = document.getText(TextRange(lineRange.startOffset, offset))

  val lexedBeforeOffset = run {
    // A quote longer than one character becomes null here, so lexing then starts from the empty
    // context.
    val quote: Char? = file.findElementAt(lineRange.startOffset)
      ?.getQuotedElementIncludingParents(lineRange.startOffset)
      ?.value
      ?.singleOrNull()

    lexer.accept(lineBeforeOffset, quote?.toString().asLexingContext())
  }
  val lexemesBeforeOffset = lexedBeforeOffset.lexemes

  /**
   * Starting from the before-caret summarized context lets quotes or brackets opened before the
   * caret carry into the after-caret lexemes.
   */
  val afterOffset = getExtendedLineAfterCaret().let { text ->
    val lexed = lexer.accept(
      text = text,
      initialContext = lexedBeforeOffset.summarizedContext
    )

    AfterCaretContext(
      text = text,
      lexed = lexed,
      alreadyPairedBracketsOffsets = getPairedEnclosuresAfterCaret(lexed.lexemes)
    )
  }

  fun lexemesOf(proposal: RawMLCompletionProposal): List<MLCompletionLexeme> {
    return proposalToLexemes.getOrPut(proposal.suggestion) {
      lexer.accept(
        text = proposal.suggestion,
        initialContext = lexedBeforeOffset.summarizedContext
      ).lexemes
    }
  }

  private fun PsiElement.getQuotedElementIncludingParents(offset: Int): Quote? {
    // Passing true includes the element itself; the walk stops at the first ancestor that is not a
    // string element.
    return parents(true)
      .takeWhile { kit.stringLiteralSupporter.isStringElement(it) }
      .firstNotNullOfOrNull { kit.stringLiteralSupporter.getQuote(it, offset) }
  }

  private fun String?.asLexingContext() =
    if (this != null) MLCompletionLexer.LexingContext(this) else MLCompletionLexer.LexingContext.EMPTY

  // The rest of the caret line plus following lines made only of whitespace and enclosures
  private fun getExtendedLineAfterCaret(): String {
    val enclosuresDefinition = kit.enclosures.definition
    return buildString {
      val afterCaret = document.getText(TextRange(offset, lineRange.endOffset))

      append(afterCaret)

      val maxLinesToAnalyze = minOf(document.lineCount, lineNumber + MAX_LINES_TO_ANALYZE)
      for (currentLineNumber in (lineNumber + 1) until maxLinesToAnalyze) {
        val currentLineRange = DocumentUtil.getLineTextRange(document, currentLineNumber)
        val currentLine = document.getText(currentLineRange)

        // A blank line passes this test, so it is kept; the first line with any other character
        // ends the extension.
        val isLineAppropriate = currentLine.all { it.isWhitespace() || enclosuresDefinition.isEnclosure(it) }
        if (!isLineAppropriate) break

        append('\n')
        append(currentLine)
      }
    }
  }

  private fun getPairedEnclosuresAfterCaret(lexemes: List<MLCompletionLexeme>): Set<Int> {
    val matched = mutableSetOf<Int>()

    // Without a PairedBraceMatcher for the language, no bracket is reported as already paired.
    val bracePairs = (LanguageBraceMatching.INSTANCE.forLanguage(file.language) as PairedBraceMatcher?)?.pairs ?: return emptySet()

    var currentElement: PsiElement? = file.findElementAt(offset)?.let { PsiTreeUtil.getDeepestLast(it) }
    for (enclosure in lexemes.brackets()) {
      // Skips a bracket already recorded as the partner of an earlier one.
      if (matched.contains(enclosure.offset)) continue

      val expectedOffset = offset + enclosure.offset
      // The leaf cursor is shared across iterations and only moves forward.
      while (currentElement != null && currentElement.startOffset < expectedOffset) {
        currentElement = PsiTreeUtil.nextLeaf(currentElement, true)
      }
      if (currentElement == null) break
      // Only a one-character leaf starting exactly at the bracket's position counts.
      if (currentElement.startOffset != expectedOffset || currentElement.endOffset != expectedOffset + 1) continue

      val pairedBracket = findPairedBracket(currentElement, bracePairs)
      if (pairedBracket != null && pairedBracket.textRange.length == 1) {
        matched += enclosure.offset
        // Offsets are relative to the caret. Example: caret 100, ')' at lexeme offset 3 and its
        // '(' at 90 record 3 and -10.
        matched += (pairedBracket.startOffset - offset)
      }
    }

    val maxOffset = lexemes.maxOfOrNull { it.offset } ?: 0
    // Drops partners that fall outside the lexed after-caret text, such as the -10 above or one
    // past the last lexeme.
    matched.removeIf { it > maxOffset || it < 0 }
    return matched
  }

  private fun findPairedBracket(bracketElement: PsiElement, bracePairs: Array<BracePair>): PsiElement? {
    val elementType = bracketElement.elementType ?: return null
    for (it in bracePairs) {
      if (elementType == it.leftBraceType) {
        return findPairedBracket(bracketElement, it.rightBraceType, expectedOpen = false)
      }
      else if (elementType == it.rightBraceType) {
        return findPairedBracket(bracketElement, it.leftBraceType, expectedOpen = true)
      }
    }
    return null
  }

  private fun findPairedBracket(bracketElement: PsiElement, expectedToken: IElementType, expectedOpen: Boolean): PsiElement? {
    val scope = bracketElement.parent ?: return null

    return if (expectedOpen) {
      // Both directions search the bracket's parent from its outer ends, so the partner must be a
      // direct sibling within the same parent.
      PsiTreeUtil.findSiblingForward(scope.firstChild, expectedToken, false, null)
    }
    else {
      PsiTreeUtil.findSiblingBackward(scope.lastChild, expectedToken, false, null)
    }
  }

  /**
   * Bundles the after-caret text, its lexing result and the caret-relative offsets of already
   * paired brackets.
   */
  class AfterCaretContext(
    val text: String,
    val lexed: MLCompletionLexer.LexingResult,
    val alreadyPairedBracketsOffsets: Set<Int>
  ) {
    val lexemes: List<MLCompletionLexeme>
      get() = lexed.lexemes
  }

  companion object {
    operator fun invoke(
      kit: MLCompletionLanguageKit,
      editor: Editor,
      offset: Int,
      file: PsiFile
    ): MLCompletionProposalsContext = application.runReadAction<MLCompletionProposalsContext> {
      // Checking cancellation first lets a cancelled progress abort before any PSI or document is
      // read.
      ProgressManager.checkCanceled()

      MLCompletionProposalsContext(kit, editor, offset, file)
    }

    private const val MAX_LINES_TO_ANALYZE = 10
  }
}
