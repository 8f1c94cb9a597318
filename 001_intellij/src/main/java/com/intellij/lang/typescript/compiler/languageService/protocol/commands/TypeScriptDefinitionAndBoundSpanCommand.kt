package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "definitionAndBoundSpan": the spans of the definitions of the symbol at a position.
 */
class TypeScriptDefinitionAndBoundSpanCommand(args: TypeScriptFileLocationRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>("definitionAndBoundSpan", args)
