/*
 * Wraps a native server's numeric id, so equality and hashing compare that value.
 */
package com.intellij.ml.inline.completion.impl.id

data class NativeServerId(val value: Long)
