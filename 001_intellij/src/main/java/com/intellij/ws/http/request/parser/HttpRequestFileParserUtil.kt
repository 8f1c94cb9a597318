package com.intellij.ws.http.request.parser

import com.intellij.lang.PsiBuilder
import com.intellij.lang.parser.GeneratedParserUtilBase
import com.intellij.ws.http.request.psi.HttpRequestElementTypes

/** Parser helpers beyond the generated rules. */
class HttpRequestFileParserUtil : GeneratedParserUtilBase() {
  companion object {
    /** Takes one token of the script embedded in a response handler, up to its closing `%}`. */
    @JvmStatic
    fun consumeEmbeddedToken(builder: PsiBuilder, level: Int): Boolean {
      // Only SCRIPT_CONTENT is taken, one token per call; anything else, `%}` included, returns
      // false without advancing.
      if (builder.getTokenType() != HttpRequestElementTypes.SCRIPT_CONTENT) return false
      builder.advanceLexer()
      return true
    }
  }
}
