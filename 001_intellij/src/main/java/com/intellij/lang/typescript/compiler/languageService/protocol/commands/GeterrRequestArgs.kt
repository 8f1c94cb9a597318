package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * The "geterr" arguments: the files to check and the delay in milliseconds before checking.
 */
class GeterrRequestArgs(
  @JvmField val files: Array<out LocalFilePath?>,
  @JvmField val delay: Int,
) : JSLanguageServiceObject
