package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "status": the server answers with its version.
 */
class StatusCommand : TypeScriptCommandWithArguments<Any?>("status", null)
