package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

/**
 * A TypeScript service request: the command's name and its arguments, sent as
 * {"command": ..., "arguments": ...}.
 */
open class TypeScriptCommandWithArguments<T>(
  @JvmField val command: String,
  @JvmField val arguments: T,
) : JSLanguageServiceSimpleCommand
