// Stand-in for the XML plug-in's HTML file type: files in the HTML language.
package com.intellij.ide.highlighter

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.fileTypes.LanguageFileType
import javax.swing.Icon

class HtmlFileType private constructor() : LanguageFileType(HTMLLanguage.INSTANCE) {
  override val name: String get() = "HTML"
  override val defaultExtension: String get() = "html"
  override fun getDescription(): String = "HTML"
  override fun getIcon(): Icon? = null

  companion object {
    @JvmField val INSTANCE: HtmlFileType = HtmlFileType()
  }
}
