package com.intellij.ml.inline.completion.impl.kit

/**
 * The text that opens (and closes) a string literal, such as `"` or `'`.
 */
data class Quote(val value: String)
