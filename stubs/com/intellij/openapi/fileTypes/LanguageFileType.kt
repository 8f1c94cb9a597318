// Stand-in for the platform's LanguageFileType: a file type whose files are written in a language.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language
import javax.swing.Icon

abstract class LanguageFileType protected constructor(val language: Language) : FileType {
  abstract fun getDescription(): String
  open fun getDisplayName(): String = name
  abstract fun getIcon(): Icon?
  open fun getDefaultLanguage(): Language = language
  open fun isSecondary(): Boolean = false
}
