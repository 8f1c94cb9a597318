package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse

/**
 * A "projectInfo" response: the config of the project and its files.
 */
class TypeScriptProjectInfoResponse : JSLanguageServiceResponse() {
  @JvmField var body: Body? = null

  class Body {
    @JvmField var configFileName: String? = null
    /**
     * Null when the response lists no files.
     */
    @JvmField var fileNames: Array<String>? = null
    /**
     * False unless the response says otherwise.
     */
    @JvmField var languageServiceDisabled: Boolean = false
  }
}
