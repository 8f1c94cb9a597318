package com.intellij.lang.javascript.completion

/** The JavaScript keywords that completion offers (those of [JavaScriptCompletionData] outside ECMAScript 4), by their text. */
enum class JSCompletionKeyword(val keyword: String) {
  TRUE("true"), FALSE("false"), NULL("null"), BREAK("break"), CONTINUE("continue"), DO("do"), ELSE("else"),
  FINALLY("finally"), FOR("for"), FUNCTION("function"), IF("if"), RETURN("return"), TRY("try"), THIS("this"),
  WHILE("while"), CASE("case"), CATCH("catch"), CONST("const"), DEFAULT("default"), DELETE("delete"), IN("in"),
  INSTANCEOF("instanceof"), NEW("new"), SWITCH("switch"), THROW("throw"), TYPEOF("typeof"), VAR("var"), VOID("void"),
  /**
   * Declaration order is the enum's order; ALL_LOOKUP_STRINGS does not keep it.
   */
  WITH("with"), YIELD("yield"), LET("let");

  companion object {
    /** The lookup strings of all keyword items. */
    @JvmField
    val ALL_LOOKUP_STRINGS: Set<String> = entries.mapTo(HashSet()) { it.keyword }
  }
}
