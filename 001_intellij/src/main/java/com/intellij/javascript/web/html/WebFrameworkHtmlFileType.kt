package com.intellij.javascript.web.html

import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

/**
 * The file type of a web framework's HTML templates, written in the framework's HTML [dialect].
 */
open class WebFrameworkHtmlFileType(val dialect: WebFrameworkHtmlDialect, override val name: String,
                                    override val defaultExtension: String) : LanguageFileType(dialect) {
  /**
   * The type's description is the dialect's display name.
   */
  override fun getDescription(): String = dialect.displayName

  /**
   * No icon of its own.
   */
  override fun getIcon(): Icon? = null
}
