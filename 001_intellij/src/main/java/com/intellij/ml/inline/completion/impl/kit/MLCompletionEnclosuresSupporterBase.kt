package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.enclosures
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findBalanceBreakAware

/**
 * A language's enclosures: which symbols pair up, and the lexer that finds them.
 */
open class MLCompletionEnclosuresSupporterBase {
  open val definition: MLCompletionEnclosuresDefinition = MLCompletionEnclosuresDefinition.DEFAULT

  /**
   * Lazy, so a subclass overriding definition gets a lexer built from its override; an eager lexer
   * would be built during base construction, before the override is set.
   */
  open val lexer: MLCompletionLexer by lazy { MLCompletionLexer(definition) }

  /**
   * The symbols that close what the proposal opens and leaves open, innermost first; null when
   * it leaves nothing open.
   */
  open fun getMissing(context: MLCompletionProposalsContext, proposal: RawMLCompletionProposal): List<Char>? =
    context.lexemesOf(proposal).enclosures()
      .findBalanceBreakAware(definition)
      .asReversed()
      .map { definition.closing(it) }
      .takeIf { it.isNotEmpty() }
}
