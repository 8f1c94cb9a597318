/*
 * Symbol-type request for the compiler service that only wraps its args in a
 * TypeScriptGetSymbolTypeCommand. Sending the command, the unit-test check and extracting the body
 * come from TypeScriptCompilerServiceRequest.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import kotlin.coroutines.CoroutineContext

internal class TypeScriptGetSymbolTypeRequest(
  args: TypeScriptGetSymbolTypeRequestArgs,
  service: TypeScriptCompilerService,
  coroutineContext: CoroutineContext,
) : TypeScriptCompilerServiceRequest<TypeScriptGetSymbolTypeRequestArgs>(args, service, coroutineContext) {

  /**
   * Builds a new command from the same args on every call.
   */
  override fun createCommand(): JSLanguageServiceSimpleCommand =
    TypeScriptGetSymbolTypeCommand(args)
}
