package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse

/**
 * A "definitionAndBoundSpan" response: its body holds the definitions' spans and the span they were asked for.
 */
class TypeScriptDefinitionAndBoundSpanResponse : JSLanguageServiceResponse() {
  @JvmField var body: Body? = null

  class Body {
    /**
     * Null or empty when no definition was found. Each span carries its own file.
     */
    @JvmField var definitions: Array<TypeScriptResponseCommon.FileSpan>? = null
    /**
     * The span of the symbol at the asked position.
     */
    @JvmField var textSpan: TypeScriptResponseCommon.TextSpan? = null
  }
}
