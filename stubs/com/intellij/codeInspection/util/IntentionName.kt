// Stand-in for the platform's @IntentionName and @IntentionFamilyName markers of an intention's or fix's names.
package com.intellij.codeInspection.util

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.TYPE)
annotation class IntentionName

/** The platform's @IntentionFamilyName marker of a fix's family name. */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY)
annotation class IntentionFamilyName
