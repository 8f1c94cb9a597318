package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "reloadProjects": the server reloads its projects from their configs.
 */
class TypeScriptReloadProjectsCommand @JvmOverloads constructor(args: TypeScriptFileWithConfigArgs? = null) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs?>("reloadProjects", args)
