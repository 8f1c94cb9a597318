package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Where completion is asked, with the prefix typed so far when it is known.
 */
class TypeScriptCompletionsRequestArgs : TypeScriptFileLocationRequestArgs() {
  /**
   * Null when the prefix typed so far is not known.
   */
  @JvmField var prefix: String? = null
}
