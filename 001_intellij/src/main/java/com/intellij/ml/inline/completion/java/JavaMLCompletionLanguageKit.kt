/*
 * Supplies Java's enclosure support and one string literal supporter, both made once and reused on
 * every call; the supporter's lexer is built lazily from that supporter's own definition.
 */
package com.intellij.ml.inline.completion.java

import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import com.intellij.ml.inline.completion.java.features.JavaMLCompletionLexer
import com.intellij.ml.inline.completion.java.features.JavaStringLiteralSupporter

/**
 * Java's string literals and comments, and the enclosures of Java's tokens.
 */
class JavaMLCompletionLanguageKit : MLCompletionLanguageKit() {
  private val enclosures: MLCompletionEnclosuresSupporterBase = object : MLCompletionEnclosuresSupporterBase() {
    // Built on first access rather than when the kit is made, and it reads the definition of this
    // same supporter.
    override val lexer: MLCompletionLexer by lazy { JavaMLCompletionLexer(definition) }
  }
  override fun getEnclosures(): MLCompletionEnclosuresSupporterBase = enclosures

  private val stringLiteralSupporter: MLCompletionStringLiteralSupporter = JavaStringLiteralSupporter()
  override fun getStringLiteralSupporter(): MLCompletionStringLiteralSupporter = stringLiteralSupporter
}
