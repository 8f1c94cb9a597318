package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "projectInfo": the config of a file's project and, when asked, the project's files.
 */
class ProjectInfoRequest(args: ProjectInfoRequestArgs) : TypeScriptCommandWithArguments<ProjectInfoRequestArgs>("projectInfo", args)
