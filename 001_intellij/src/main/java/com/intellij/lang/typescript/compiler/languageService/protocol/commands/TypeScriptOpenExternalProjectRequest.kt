package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "openExternalProject" for a config: the server keeps its project open.
 */
class TypeScriptOpenExternalProjectRequest(projectFileName: String) :
  TypeScriptCommandWithArguments<TypeScriptOpenExternalProjectRequest.Arguments>("openExternalProject", Arguments(projectFileName)) {
  class Arguments(@JvmField val projectFileName: String) {
    /**
     * rootFiles and options are always empty, so the config named by projectFileName alone makes
     * up the project.
     */
    @JvmField val rootFiles: List<Any> = emptyList()
    @JvmField val options: Map<String, Any> = emptyMap()
  }
}
