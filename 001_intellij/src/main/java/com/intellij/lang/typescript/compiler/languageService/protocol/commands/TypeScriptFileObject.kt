/*
 * Base for request arguments that name one file; subclasses add positions or projects.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * Arguments that name one file.
 */
open class TypeScriptFileObject : JSLanguageServiceObject {
  /**
   * Stays null until a subclass or caller sets it.
   */
  @JvmField
  var file: LocalFilePath? = null
}
