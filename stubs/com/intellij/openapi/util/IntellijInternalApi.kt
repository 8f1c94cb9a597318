// Stand-in for the platform's IntellijInternalApi marker annotation.
package com.intellij.openapi.util

@Retention(AnnotationRetention.BINARY)
annotation class IntellijInternalApi
