/*
 * Two levels of data: infos holds one entry per file, and each entry holds that file's
 * diagnostics, each with start and end locations, message text, category and numeric code.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse
import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * Diagnostics as the server reports them: per file, each with its message, span, category and code.
 */
class TypeScriptDiagnosticsResponse : JSLanguageServiceResponse() {
  @JvmField var infos: Array<DiagnosticsResponseInfo>? = null

  class DiagnosticsResponseInfo {
    @JvmField var file: LocalFilePath? = null
    @JvmField var diagnostics: Array<DiagnosticsResponseDiagnostics>? = null
  }

  class DiagnosticsResponseDiagnostics {
    @JvmField var start: TypeScriptResponseCommon.Location? = null
    @JvmField var end: TypeScriptResponseCommon.Location? = null
    @JvmField var text: String? = null
    @JvmField var category: String? = null
    /**
     * Starts at -1, so a diagnostic that never has its code set reads as -1.
     */
    @JvmField var code: Int = -1
    @JvmField var source: String? = null
    /**
     * Nullable, so an absent flag reads as null rather than false.
     */
    @JvmField var reportsUnnecessary: Boolean? = null
    @JvmField var reportsDeprecated: Boolean? = null
  }
}
