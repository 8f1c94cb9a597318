// Stand-in for the platform's localization markers of action texts.
package com.intellij.openapi.util

object NlsActions {
  @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
  annotation class ActionText
}
