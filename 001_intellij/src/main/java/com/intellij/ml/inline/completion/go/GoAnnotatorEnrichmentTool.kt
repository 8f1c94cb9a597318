/*
 * Runs the Go error annotator on one element of a file holding a completion suggestion and turns
 * its annotations into correctness errors placed inside the suggestion. Each call builds a fresh
 * annotator that suppresses unused-variable reports and runs it in an annotation session on the
 * element's containing file. Each annotation's range is then converted to a position relative to
 * the suggestion, and its severity is graded by HighlightSeverity and the kind of quick fix it
 * offers.
 */
package com.intellij.ml.inline.completion.go

import com.goide.codeInsight.imports.GoImportPackageQuickFix
import com.goide.highlighting.GoAnnotator
import com.goide.highlighting.GoErrorAnnotatorSuppressor
import com.goide.highlighting.legacyErrorInspections.GoUnusedVariableInspection
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl
import com.intellij.codeInsight.daemon.impl.AnnotationSessionImpl
import com.intellij.lang.annotation.Annotation
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class GoAnnotatorEnrichmentTool : OnRangeElementsEnrichmentTool() {
  override fun runForElement(originalFile: PsiFile, suggestionOffset: Int, suggestion: String, element: PsiElement): List<CorrectnessError> {
    // The suppressor matches only GoUnusedVariableInspection, so unused variables in a half-typed
    // suggestion never show up as errors.
    val suppressUnusedVariables = GoErrorAnnotatorSuppressor { it == GoUnusedVariableInspection::class.java }
    val annotator = GoAnnotator(listOf(suppressUnusedVariables))
    val containingFile = element.containingFile
    return AnnotationSessionImpl.computeWithSession(containingFile, false, annotator) {
      val annotationHolder = it as AnnotationHolderImpl
      annotationHolder.runAnnotatorWithContext(element)
      // Annotations whose range getLocationInSuggestion maps to null are dropped by mapNotNull, so
      // only findings it places within the suggestion are returned.
      annotationHolder.mapNotNull { annotation ->
        val relativeTextRange = getLocationInSuggestion(annotation.textRange(), suggestionOffset, suggestion) ?: return@mapNotNull null
        // For example, an unresolved package reference whose only fix is an import comes out
        // ACCEPTABLE, while any other ERROR is CRITICAL and every weaker severity is ACCEPTABLE.
        val severity = if (annotation.severity == HighlightSeverity.ERROR && !annotation.isPackageImport()) Severity.CRITICAL else Severity.ACCEPTABLE
        CorrectnessError(relativeTextRange, severity, annotation.message)
      }
    }
  }

  /**
   * This is true only when the annotation has exactly one quick fix and that fix is a
   * GoImportPackageQuickFix; null fixes, no fixes or several fixes give false.
   */
  internal fun Annotation.isPackageImport() = quickFixes?.singleOrNull()?.quickFix is GoImportPackageQuickFix
}
