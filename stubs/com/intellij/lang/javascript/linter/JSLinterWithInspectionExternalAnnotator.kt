// Stand-in for the JavaScript plug-in's linter annotators: the external annotator of a linter, with its inspection and the icon
// of its file-level problems.
package com.intellij.lang.javascript.linter

import com.intellij.lang.annotation.ExternalAnnotator
import javax.swing.Icon

abstract class JSLinterWithInspectionExternalAnnotator<S, T> : ExternalAnnotator<S, T>() {
  abstract fun getInspectionClass(): Class<out JSLinterInspection>

  open fun getFileLevelAnnotationDefaultIcon(): Icon? = null
}
