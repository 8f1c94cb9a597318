// Stand-in for the platform's annotation session and holder: runs one annotator over an element of a
// file and keeps the annotations it makes.
package com.intellij.codeInsight.daemon.impl

import com.intellij.lang.annotation.Annotation
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.AnnotationSession
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class AnnotationSessionImpl private constructor(file: PsiFile, val isBatchMode: Boolean) : AnnotationSession(file) {
  companion object {
    @JvmStatic
    fun <T> computeWithSession(file: PsiFile, batchMode: Boolean, annotator: Annotator, block: (AnnotationHolder) -> T): T =
      block(AnnotationHolderImpl(AnnotationSessionImpl(file, batchMode), annotator))
  }
}

open class AnnotationHolderImpl(val session: AnnotationSession, private val annotator: Annotator?) : AnnotationHolder, Iterable<Annotation> {
  /** A holder that annotations are made in by hand (the old API), with no annotator of its own. */
  constructor(session: AnnotationSession) : this(session, null)

  private val annotations = mutableListOf<Annotation>()

  operator fun get(index: Int): Annotation = annotations[index]
  override fun iterator(): Iterator<Annotation> = annotations.iterator()
  override fun add(annotation: Annotation) {
    annotations += annotation
  }

  /** Makes an annotation of the range and keeps it (the old API). */
  open fun createAnnotation(severity: HighlightSeverity, range: TextRange, message: String?, tooltip: String?): Annotation =
    Annotation(range.startOffset, range.endOffset, severity, message.orEmpty()).also { add(it) }

  fun runAnnotatorWithContext(element: PsiElement) = annotator?.annotate(element, this)
}
