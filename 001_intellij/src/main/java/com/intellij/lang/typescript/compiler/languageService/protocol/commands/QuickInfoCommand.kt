package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "quickinfo": the kind, the display string and the documentation of the symbol at a position.
 */
class QuickInfoCommand(args: TypeScriptFileLocationRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>("quickinfo", args)
