// Stand-in for the platform's @IntentionName marker of an intention's or fix's display name.
package com.intellij.codeInspection.util

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.TYPE)
annotation class IntentionName
