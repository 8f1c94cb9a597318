/*
 * Wraps a filter description string as a value compared by content.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

data class FilterReason(val filterDescription: String)
