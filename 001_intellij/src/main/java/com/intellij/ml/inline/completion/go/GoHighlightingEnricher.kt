/*
 * Collects Go syntax highlighting for one element and returns it as highlighted ranges with
 * concrete text attributes. Each call runs a fresh GoHighlightingAnnotator in an annotation
 * session on the element's containing file. It then resolves each annotation's attribute key
 * against the global editor color scheme.
 */
package com.intellij.ml.inline.completion.go

import com.goide.highlighting.GoHighlightingAnnotator
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl
import com.intellij.codeInsight.daemon.impl.AnnotationSessionImpl
import com.intellij.ml.inline.completion.features.correctness.HighlightedRange
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.SpecialRange
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

internal class GoHighlightingEnricher : OnRangeElementsEnrichmentTool() {
  override fun runForElement(originalFile: PsiFile, suggestionOffset: Int, suggestion: String, element: PsiElement): List<SpecialRange> {
    val annotator = GoHighlightingAnnotator()
    val containingFile = element.containingFile
    return AnnotationSessionImpl.computeWithSession(containingFile, false, annotator) {
      val annotationHolder = it as AnnotationHolderImpl
      annotationHolder.runAnnotatorWithContext(element)
      // Every annotation is kept, and its file range is passed through unchanged rather than made
      // relative to the suggestion. The global scheme is looked up again for each annotation.
      annotationHolder.map { annotation ->
        val colorScheme = EditorColorsManager.getInstance().globalScheme
        val textAttributes = colorScheme.getAttributes(annotation.textAttributes)
        HighlightedRange(annotation.textRange(), textAttributes)
      }
    }
  }
}
