package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "getSupportedCodeFixes": the error codes the server has fixes for.
 */
class GetCodeFixesRequest : TypeScriptCommandWithArguments<Any?>("getSupportedCodeFixes", null)
