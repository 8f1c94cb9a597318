/*
 * Sends inlay-hint arguments to the language service under the command name "provideInlayHints".
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class TypeScriptInlayHintsCommand(args: TypeScriptInlayHintsRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptInlayHintsRequestArgs>("provideInlayHints", args)
