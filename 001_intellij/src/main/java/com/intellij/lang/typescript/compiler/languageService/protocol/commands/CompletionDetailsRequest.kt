package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "completionEntryDetails" for the named entries at a position: their display parts and documentation.
 */
class CompletionDetailsRequest(entryNames: List<String>) :
  TypeScriptCommandWithArguments<CompletionDetailsRequest.Arguments>("completionEntryDetails", Arguments(entryNames)) {

  /**
   * The names come with the file, line and offset of the parent class.
   */
  class Arguments(@JvmField val entryNames: List<String>) : TypeScriptFileLocationRequestArgs()
}
