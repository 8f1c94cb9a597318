// Stand-in for the platform's external annotators (`externalAnnotator`): collect information from a file, run an outside tool
// on it, apply the result to the file as annotations.
package com.intellij.lang.annotation

import com.intellij.psi.PsiFile

abstract class ExternalAnnotator<InitialInfoType, AnnotationResultType> {
  open fun apply(file: PsiFile, annotationResult: AnnotationResultType, holder: AnnotationHolder) {}
}
