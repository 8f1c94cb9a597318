package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

/**
 * What compiling wrote: the files and the diagnostics per file.
 */
class EmitResult {
  /**
   * False when the response omits it; the diagnostics are read either way.
   */
  @JvmField var emitSkipped: Boolean = false
  /**
   * Starts empty, so a result whose response lists no diagnostics reports none.
   */
  @JvmField var diagnostics: Array<TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo> = emptyArray()
}
