/*
 * Wraps a map of compiler options in a `compilerOptionsForInferredProjects` request, with the
 * command name fixed at construction.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * Sends "compilerOptionsForInferredProjects": the options of files that no tsconfig takes.
 */
class SetCompilerOptionsForInferredProjectsRequest(args: SetCompilerOptionsForInferredProjectsArgs) :
  TypeScriptCommandWithArguments<SetCompilerOptionsForInferredProjectsArgs>("compilerOptionsForInferredProjects", args)

class SetCompilerOptionsForInferredProjectsArgs : JSLanguageServiceObject {
  /**
   * Keys are option names. The map is null until a caller sets it.
   */
  @JvmField var options: Map<String, Any?>? = null
}
