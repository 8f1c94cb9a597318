/*
 * Renders an InlayInfo as a plain text presentation by appending its text to the given builder.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.InlayInfo
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder

@JvmInline
private value class InlayTextAppender(private val hint: InlayInfo) {
  operator fun invoke(builder: PresentationTreeBuilder) = with(builder) {
    text(hint.text)
  }
}
