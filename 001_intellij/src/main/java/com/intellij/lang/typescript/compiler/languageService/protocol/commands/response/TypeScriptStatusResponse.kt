package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse

/**
 * A "status" response: the server's version, and whether it compiles a whole project in one command.
 */
class TypeScriptStatusResponse : JSLanguageServiceResponse() {
  @JvmField var body: StatusResponseBody? = null
}

class StatusResponseBody {
  /**
   * Null when the server did not report a version.
   */
  @JvmField var version: String? = null
  /**
   * False when the response omits it.
   */
  @JvmField var compileOverride: Boolean = false
}
