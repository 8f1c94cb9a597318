// Stand-in for the platform's localization annotation of inspection messages (a marker only).
package com.intellij.codeInspection.util

@Target(AnnotationTarget.TYPE, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.LOCAL_VARIABLE)
annotation class InspectionMessage
