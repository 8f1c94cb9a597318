package com.intellij.lang.javascript

import com.intellij.psi.tree.TokenSet

/** The tokens that may stand as names in each dialect. */
object JSKeywordSets {
  @JvmField val JS_IDENTIFIER_TOKENS_SET: TokenSet = JSTokenTypes.IDENTIFIER_TOKENS_SET
  /**
   * Same set as JavaScript's: TypeScript takes no other tokens as names.
   */
  @JvmField val TS_IDENTIFIERS_TOKENS_SET: TokenSet = JSTokenTypes.IDENTIFIER_TOKENS_SET
  /** Names after a dot: identifiers and keywords alike. */
  @JvmField val IDENTIFIER_NAMES: TokenSet =
    TokenSet.orSet(JSTokenTypes.IDENTIFIER_TOKENS_SET, TokenSet.create(JSTokenTypes.IF_KEYWORD, JSTokenTypes.SWITCH_KEYWORD, JSTokenTypes.INSTANCEOF_KEYWORD))
}
