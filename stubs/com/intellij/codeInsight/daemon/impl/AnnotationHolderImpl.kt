// Stand-in for the platform's annotation session and holder: runs one annotator over an element of a
// file and keeps the annotations it makes.
package com.intellij.codeInsight.daemon.impl

import com.intellij.lang.annotation.Annotation
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class AnnotationSessionImpl private constructor(val file: PsiFile, val isBatchMode: Boolean) {
  companion object {
    @JvmStatic
    fun <T> computeWithSession(file: PsiFile, batchMode: Boolean, annotator: Annotator, block: (AnnotationHolder) -> T): T =
      block(AnnotationHolderImpl(AnnotationSessionImpl(file, batchMode), annotator))
  }
}

class AnnotationHolderImpl(val session: AnnotationSessionImpl, private val annotator: Annotator) : AnnotationHolder, AbstractList<Annotation>() {
  private val annotations = mutableListOf<Annotation>()

  override val size: Int get() = annotations.size
  override fun get(index: Int): Annotation = annotations[index]
  override fun add(annotation: Annotation) {
    annotations += annotation
  }

  fun runAnnotatorWithContext(element: PsiElement) = annotator.annotate(element, this)
}
