package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Sends "configure": the host's name and the user preferences the server applies to later requests.
 */
class ConfigureRequest(args: ConfigureRequestArguments) : TypeScriptCommandWithArguments<ConfigureRequestArguments>("configure", args)
