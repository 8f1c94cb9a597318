package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Asks the services to reload their projects: the one of the config [compilerId], or all when it is empty.
 */
class TypeScriptServiceCommandClean(val compilerId: String?)
