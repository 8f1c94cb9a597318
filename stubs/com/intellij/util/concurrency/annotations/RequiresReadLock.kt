// Stand-in for the platform's threading annotations.
package com.intellij.util.concurrency.annotations

/**
 * Here without the platform's generateAssertion argument.
 */
@Retention(AnnotationRetention.BINARY)
annotation class RequiresReadLock

@Retention(AnnotationRetention.BINARY)
annotation class RequiresEdt(val generateAssertion: Boolean = true)

@Retention(AnnotationRetention.BINARY)
annotation class RequiresBackgroundThread

@Retention(AnnotationRetention.BINARY)
annotation class RequiresReadLockAbsence
