// Stand-in for the Go plug-in's annotators (error checks and syntax highlighting of Go code). The Go
// plug-in's analysis is not here, so they make no annotations.
package com.goide.highlighting

import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.psi.PsiElement

/** Tells whether the reports of an inspection class are left out. */
fun interface GoErrorAnnotatorSuppressor {
  fun isSuppressed(inspectionClass: Class<*>): Boolean
}

class GoAnnotator(private val suppressors: List<GoErrorAnnotatorSuppressor>) : Annotator {
  override fun annotate(element: PsiElement, holder: AnnotationHolder) {}
}

class GoHighlightingAnnotator : Annotator {
  override fun annotate(element: PsiElement, holder: AnnotationHolder) {}
}
