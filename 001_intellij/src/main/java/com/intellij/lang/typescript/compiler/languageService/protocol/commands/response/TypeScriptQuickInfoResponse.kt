package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse

/**
 * The body of a "quickinfo" response: the symbol's kind, its span, its display string and its documentation.
 */
class TypeScriptQuickInfoResponse : JSLanguageServiceResponse() {
  /**
   * These fields sit on the response itself, not under a body, and each stays null when absent.
   */
  @JvmField var kind: String? = null
  @JvmField var kindModifiers: String? = null
  @JvmField var start: TypeScriptResponseCommon.Location? = null
  @JvmField var end: TypeScriptResponseCommon.Location? = null
  @JvmField var displayString: String? = null
  @JvmField var documentation: String? = null
}
