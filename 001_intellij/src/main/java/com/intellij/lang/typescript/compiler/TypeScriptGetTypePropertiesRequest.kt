/*
 * Type-properties request for the compiler service that only wraps its args in a
 * TypeScriptGetTypePropertiesCommand. Sending the command, the unit-test check and extracting the
 * body come from TypeScriptCompilerServiceRequest.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import kotlin.coroutines.CoroutineContext

internal class TypeScriptGetTypePropertiesRequest(
  args: TypeScriptGetTypePropertiesRequestArgs,
  service: TypeScriptCompilerService,
  coroutineContext: CoroutineContext,
) : TypeScriptCompilerServiceRequest<TypeScriptGetTypePropertiesRequestArgs>(args, service, coroutineContext) {

  /**
   * Builds a new command from the same args on every call.
   */
  override fun createCommand(): JSLanguageServiceSimpleCommand =
    TypeScriptGetTypePropertiesCommand(args)
}
