/*
 * Turns an inline completion suggestion into styled text elements. The editor's lexer highlights
 * the suggestion as if it were inserted at the caret offset, and each lexed piece becomes an
 * element. Each piece is muted: a default foreground and font are filled in, then the colors are
 * blended toward the caret-row background. Extra highlighted ranges are then spliced over these
 * base elements. A lexing failure falls back to a single gray element, and a splicing failure
 * keeps the base elements.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElementManipulator
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionTextElement
import com.intellij.ml.inline.completion.features.correctness.HighlightedRange
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.HighlighterColors
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.TextRange
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.addIfNotNull
import java.awt.Color
import java.awt.Font
import org.jetbrains.concurrency.Promises

internal object MLCompletionHighlighterUtils {
  private val LOG = Logger.getInstance(MLCompletionHighlighterUtils::class.java)

  /**
   * Returns a copy whose foreground and background are blended toward the caret-row color, or the
   * default background, at alpha 140 of 255; null colors stay null.
   */
  fun TextAttributes.withAlpha(scheme: EditorColorsScheme, alpha: Int = 140): TextAttributes {
    val self = this.clone()
    val background = scheme.getColor(EditorColors.CARET_ROW_COLOR) ?: scheme.defaultBackground

    self.foregroundColor?.let { self.foregroundColor = it.on(background, alpha) }
    self.backgroundColor?.let { self.backgroundColor = it.on(background, alpha) }
    return self
  }

  @RequiresReadLock
  fun highlight(editor: Editor,
                startOffset: Int,
                suggestion: String,
                additionalHighlights: List<HighlightedRange>): List<InlineCompletionElement> {
    // Only a lexer highlighter can color text that is not yet in the document; any other
    // highlighter yields plain gray text.
    val highlighter = editor.highlighter as? LexerEditorHighlighter ?: return grayText(suggestion)
    val rangeAttributes = try {
      highlighter.getAttributesFor(editor.document, startOffset, suggestion)
    }
    catch (e: Throwable) {
      Promises.errorIfNotMessage(LOG, e)
      return grayText(suggestion)
    }
    // The returned ranges are document-absolute, so subtracting startOffset indexes into
    // suggestion; e.g. start 100 and range 103..107 give substring(3, 7).
    val baseHighlighted = rangeAttributes.map { (range, attributes) ->
      InlineCompletionTextElement(suggestion.substring(range.startOffset - startOffset, range.endOffset - startOffset),
                                  attributes.mute(editor.colorsScheme))
    }
    try {
      return extend(baseHighlighted, editor, startOffset, additionalHighlights)
    }
    catch (e: Throwable) {
      Promises.errorIfNotMessage(LOG, e)
      return baseHighlighted
    }
  }

  /**
   * Walks the base elements and the sorted ranges in one pass, cutting elements at range bounds.
   * Text inside a range becomes one element with the range's muted attributes, and text outside
   * keeps its original elements.
   */
  private fun extend(elements: List<InlineCompletionElement>,
                     editor: Editor,
                     startOffset: Int,
                     additionalHighlights: List<HighlightedRange>): List<InlineCompletionElement> {
    if (additionalHighlights.isEmpty()) {
      return elements
    }
    // Ranges are moved to suggestion-relative offsets and clamped at 0, so a range ending before
    // startOffset becomes empty and is dropped.
    val ranges = additionalHighlights
      .sortedBy { it.absoluteLocation.startOffset }
      .map { HighlightedRange(it.absoluteLocation.safeShiftLeft(startOffset), it.attributes) }
      .filter { !it.absoluteLocation.isEmpty }

    // Overlapping ranges throw here; highlight catches this and returns the unsplit base elements.
    validateExtendedHighlightedRanges(ranges)

    // offset is the suggestion position at which elements[elementIndex] begins.
    var offset = 0
    val elements = elements.toMutableList()
    var elementIndex = 0
    val result = mutableListOf<InlineCompletionElement>()
    for (range in ranges) {
      // Find the first applicable [elementIndex] and [offset]
      while (elementIndex < elements.size && offset + elements[elementIndex].text.length <= range.absoluteLocation.startOffset) {
        offset += elements[elementIndex].text.length
        result += elements[elementIndex]
        elementIndex++
      }
      if (elementIndex == elements.size) {
        break
      }
      // Offset <= range.absoluteLocation.startOffset
      // [..skipped...][skip][rest]
      run {
        // The part before the range start goes to result, and the remainder replaces the element,
        // so the element now begins exactly at the range start.
        val manipulator = InlineCompletionElementManipulator.getApplicable(elements[elementIndex])!!
        result.addIfNotNull(manipulator.substring(elements[elementIndex], 0, range.absoluteLocation.startOffset - offset))
        elements[elementIndex] = manipulator.substring(elements[elementIndex],
                                                   range.absoluteLocation.startOffset - offset,
                                                   elements[elementIndex].text.length)!!
        offset = range.absoluteLocation.startOffset
      }
      // Now [..skipped...][rest]
      val newText = StringBuilder()
      // Whole elements that end inside the range are merged into newText, and their own attributes
      // are dropped.
      while (elementIndex < elements.size && offset + elements[elementIndex].text.length <= range.absoluteLocation.endOffset) {
        offset += elements[elementIndex].text.length
        newText.append(elements[elementIndex].text)
        elementIndex++
      }
      // [...removed...][next] + [skip] + remaining
      if (elementIndex < elements.size) {
        newText.append(elements[elementIndex].text.substring(0, range.absoluteLocation.endOffset - offset))
        val manipulator = InlineCompletionElementManipulator.getApplicable(elements[elementIndex])!!
        elements[elementIndex] = manipulator.substring(elements[elementIndex],
                                                   range.absoluteLocation.endOffset - offset,
                                                   elements[elementIndex].text.length)!!
        offset = range.absoluteLocation.endOffset
      }
      // [...removed...][next] + remaining
      result += InlineCompletionTextElement(newText.toString(), range.attributes.mute(editor.colorsScheme))
    }
    // Elements after the last range, or left over after an early break, are appended unchanged.
    while (elementIndex < elements.size) {
      result += elements[elementIndex]
      elementIndex++
    }
    return result
  }

  private fun grayText(suggestion: String): List<InlineCompletionElement> = listOf(InlineCompletionGrayTextElement(suggestion))

  private fun validateExtendedHighlightedRanges(ranges: List<HighlightedRange>) {
    // Each range must start no earlier than the previous one ends; touching ranges pass.
    var lastOffset = 0
    for (range in ranges) {
      check(lastOffset <= range.absoluteLocation.startOffset)
      lastOffset = range.absoluteLocation.endOffset
    }
  }

  /**
   * e.g. 5..9 shifted left by 7 gives 0..2, and 2..4 gives the empty 0..0.
   */
  private fun TextRange.safeShiftLeft(delta: Int): TextRange = TextRange((startOffset - delta).coerceAtLeast(0),
                                                                                       (endOffset - delta).coerceAtLeast(0))

  private fun TextAttributes.mute(scheme: EditorColorsScheme): TextAttributes {
    return this.withDefaults(scheme).withAlpha(scheme)
  }

  private fun TextAttributes.withDefaults(scheme: EditorColorsScheme): TextAttributes {
    val attributes = this.clone()
    attributes.foregroundColor = attributes.foregroundColor ?: scheme.defaultForeground
    // A plain font takes the scheme's TEXT font type, so muted text matches the style of normal
    // text.
    if (attributes.fontType == Font.PLAIN) {
      scheme.getAttributes(HighlighterColors.TEXT)?.let {
        attributes.fontType = it.fontType
      }
    }
    return attributes
  }

  // Blends this color over the background with the given alpha (0..255)
  private fun Color.on(background: Color, alpha: Int): Color {
    // Integer per-channel blend; e.g. a channel of 255 over a background of 0 at alpha 140 gives
    // 140.
    fun Int.on(x: Int) = (this * alpha + x * (255 - alpha)) / 255

    return Color(
      red.on(background.red),
      green.on(background.green),
      blue.on(background.blue)
    )
  }
}
