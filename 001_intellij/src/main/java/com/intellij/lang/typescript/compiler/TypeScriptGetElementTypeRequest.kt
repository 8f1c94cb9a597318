/*
 * Element-type request for the compiler service that only wraps its args in a
 * TypeScriptGetElementTypeCommand. Sending the command, the unit-test check and extracting the
 * body all come from TypeScriptCompilerServiceRequest.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import kotlin.coroutines.CoroutineContext

internal class TypeScriptGetElementTypeRequest(
  args: TypeScriptGetElementTypeRequestArgs,
  service: TypeScriptCompilerService,
  coroutineContext: CoroutineContext,
) : TypeScriptCompilerServiceRequest<TypeScriptGetElementTypeRequestArgs>(args, service, coroutineContext) {

  /**
   * Builds a new command from the same args on every call.
   */
  override fun createCommand(): JSLanguageServiceSimpleCommand =
    TypeScriptGetElementTypeCommand(args)
}
