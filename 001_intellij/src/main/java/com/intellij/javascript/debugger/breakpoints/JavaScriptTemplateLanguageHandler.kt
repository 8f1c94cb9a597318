package com.intellij.javascript.debugger.breakpoints

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType

/** A template language whose files hold JavaScript, so JavaScript breakpoints may be put in them (JavaScript.templateLanguageHandler). */
abstract class JavaScriptTemplateLanguageHandler {
  /**
   * True when files of this type are templates that this handler takes.
   */
  abstract fun isTemplateFileType(fileType: FileType): Boolean

  companion object {
    /**
     * The name must match the extension point's declaration, or no handlers are found.
     */
    private val EP_NAME = ExtensionPointName<JavaScriptTemplateLanguageHandler>("JavaScript.templateLanguageHandler")

    /** Some registered handler takes files of this type for templates. */
    @JvmStatic
    fun isRegisteredTemplateFileType(fileType: FileType): Boolean = EP_NAME.extensionList.any { it.isTemplateFileType(fileType) }
  }
}
