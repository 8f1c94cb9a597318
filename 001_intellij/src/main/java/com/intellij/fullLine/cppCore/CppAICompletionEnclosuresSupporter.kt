/*
 * Supplies the C++ lexer used by the shared enclosure post-processing, built lazily from the
 * inherited definition on first access.
 */
package com.intellij.fullLine.cppCore

import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer

class CppAICompletionEnclosuresSupporter : MLCompletionEnclosuresSupporterBase() {
  override val lexer: MLCompletionLexer by lazy {
    CppMLCompletionLexer(definition)
  }
}
