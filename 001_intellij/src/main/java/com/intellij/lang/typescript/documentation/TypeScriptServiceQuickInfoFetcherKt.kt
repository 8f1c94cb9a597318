/*
 * Caps each quick-info wait on the TypeScript service at 500 milliseconds.
 */
package com.intellij.lang.typescript.documentation

const val QUICK_INFO_TIMEOUT_MILLIS: Long = 500
