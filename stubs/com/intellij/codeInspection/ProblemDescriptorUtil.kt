// Stand-in for the platform's problem descriptor helpers: the highlight kind of a problem's highlight type and severity.
package com.intellij.codeInspection

import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar
import com.intellij.lang.annotation.HighlightSeverity

object ProblemDescriptorUtil {
  /** The severity itself for the generic types; an error for ERROR, a weak warning for faded and struck-out code. */
  @JvmStatic
  fun getHighlightInfoType(type: ProblemHighlightType, severity: HighlightSeverity, registrar: SeverityRegistrar): HighlightInfoType =
    HighlightInfoType(when (type) {
      ProblemHighlightType.ERROR, ProblemHighlightType.GENERIC_ERROR, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL -> HighlightSeverity.ERROR
      ProblemHighlightType.WARNING -> HighlightSeverity.WARNING
      ProblemHighlightType.WEAK_WARNING, ProblemHighlightType.LIKE_UNUSED_SYMBOL, ProblemHighlightType.LIKE_DEPRECATED -> HighlightSeverity.WEAK_WARNING
      else -> severity
    }, type)
}
