package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * The diagnostics of one file, asked and answered at once: "syntacticDiagnosticsSync", "semanticDiagnosticsSync" and
 * "suggestionDiagnosticsSync", with the file's project when it is not its standard one.
 */
open class DiagnosticsSyncRequest(command: String, path: String, projectFileName: String?) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>(command, TypeScriptFileWithConfigArgs(path).also {
    /**
     * Without a projectFileName the file is checked in whatever project the server gives it.
     */
    it.projectFileName = LocalFilePath.create(projectFileName)
  }), JSLanguageServiceCacheableCommand

/**
 * The three requests differ only in the command's name; their arguments are the same.
 */
class SyntacticDiagnosticsSyncRequest(path: String, projectFileName: String?) :
  DiagnosticsSyncRequest("syntacticDiagnosticsSync", path, projectFileName)

class SemanticDiagnosticsSyncRequest(path: String, projectFileName: String?) :
  DiagnosticsSyncRequest("semanticDiagnosticsSync", path, projectFileName)

class SuggestionDiagnosticsSyncRequest(path: String, projectFileName: String?) :
  DiagnosticsSyncRequest("suggestionDiagnosticsSync", path, projectFileName)
