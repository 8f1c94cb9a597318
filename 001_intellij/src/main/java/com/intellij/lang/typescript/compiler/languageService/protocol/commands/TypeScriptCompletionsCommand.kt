package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "completions": the completion entries (name, kind, modifiers, sort text) at a position.
 */
class TypeScriptCompletionsCommand(args: TypeScriptCompletionsRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptCompletionsRequestArgs>("completions", args)
