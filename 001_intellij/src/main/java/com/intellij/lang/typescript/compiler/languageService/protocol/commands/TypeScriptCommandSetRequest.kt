package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

/**
 * Several commands sent as one: the objects they are about, each with its command.
 */
open class TypeScriptCommandSetRequest(
  @Transient @JvmField val nestedRequests: Map<JSLanguageServiceObject, JSLanguageServiceSimpleCommand>,
) : JSLanguageServiceSimpleCommand
