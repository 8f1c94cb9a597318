package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse

/**
 * A "completions" or "completionEntryDetails" response: its body holds the entries, with their display parts and
 * documentation when details were asked for.
 */
class TypeScriptCompletionResponse : JSLanguageServiceResponse() {
  @JvmField var body: Array<CompletionEntryDetails>? = null

  /**
   * Fields are filled by their JSON key names. Those a plain "completions" response lacks stay at
   * null, or empty for the name.
   */
  class CompletionEntryDetails {
    @JvmField var name: String = ""
    @JvmField var kind: String? = null
    @JvmField var kindModifiers: String? = null
    @JvmField var sortText: String? = null
    @JvmField var insertText: String? = null
    @JvmField var source: String? = null
    @JvmField var displayParts: Array<TypeScriptSymbolDisplayPart>? = null
    @JvmField var documentation: Array<TypeScriptSymbolDisplayPart>? = null
  }
}
