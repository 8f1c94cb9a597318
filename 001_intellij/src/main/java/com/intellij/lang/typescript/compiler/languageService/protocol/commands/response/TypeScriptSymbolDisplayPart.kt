package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * One part of a symbol's display text as the TypeScript service sends it: its text and its kind
 * ("punctuation", "space", "parameterName", "keyword", ...). Filled by Gson.
 */
class TypeScriptSymbolDisplayPart {
  /**
   * Either may stay null when the service leaves it out.
   */
  @JvmField
  var text: String? = null
  @JvmField
  var kind: String? = null
}
