/*
 * Sets up Kotlin enclosure handling: the base brackets and string markers plus the backtick, and a
 * Kotlin lexer built on that definition.
 */
package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer

class KotlinEnclosuresSupporter : MLCompletionEnclosuresSupporterBase() {
  /**
   * The backtick is added as a string marker, so backtick-quoted text is lexed like a string.
   */
  override val definition: MLCompletionEnclosuresDefinition =
    MLCompletionEnclosuresDefinition(super.definition.openToCloseBrackets, super.definition.stringMarkers + '`')

  /**
   * This must follow definition, since property initializers run in declaration order.
   */
  override val lexer: MLCompletionLexer = KotlinMLCompletionLexer(definition)
}
