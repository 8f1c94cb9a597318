package com.intellij.ml.inline.completion.go

import com.intellij.lang.annotation.Annotation
import com.intellij.openapi.util.TextRange

/**
 * The range of the file the annotation stands on.
 */
internal fun Annotation.textRange(): TextRange = TextRange(startOffset, endOffset)
