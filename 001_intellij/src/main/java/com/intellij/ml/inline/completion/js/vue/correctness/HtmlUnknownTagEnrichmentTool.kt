/*
 * For each element of the suggestion, an XML tag with no descriptor gives one critical
 * HTML_UNKNOWN_TAG error over its name, placed in suggestion coordinates. Any other element, or a
 * name outside the suggestion, gives nothing.
 */
package com.intellij.ml.inline.completion.js.vue.correctness

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlTag

/**
 * Reports a tag of the suggestion that nothing describes (no HTML element, no known component) as a
 * critical error on its name.
 */
object HtmlUnknownTagEnrichmentTool : OnRangeElementsEnrichmentTool() {
  override fun runForElement(originalFile: PsiFile, suggestionOffset: Int, suggestion: String, element: PsiElement): List<CorrectnessError> {
    if (element !is XmlTag || element.descriptor != null) return emptyList()
    // Finds where the name starts in the file. For a tag at 100 with text `<foo>`, `foo` is found
    // at 1, giving 101. If the name is not found, coerceAtLeast falls back to the tag's start.
    val nameStart = element.textRange.startOffset + element.text.indexOf(element.name).coerceAtLeast(0)
    val location = getLocationInSuggestion(TextRange(nameStart, nameStart + element.name.length), suggestionOffset, suggestion)
                   ?: return emptyList()
    return listOf(CorrectnessError(location, Severity.CRITICAL, "HTML_UNKNOWN_TAG"))
  }
}
