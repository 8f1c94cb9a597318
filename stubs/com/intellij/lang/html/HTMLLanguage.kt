// Stand-in for the XML plug-in's HTML language.
package com.intellij.lang.html

import com.intellij.lang.Language

open class HTMLLanguage protected constructor(id: String) : Language(id) {
  /** A dialect of [baseLanguage], as a framework's template language is. */
  protected constructor(baseLanguage: Language, id: String) : this(id) {
    // The base language stays null here, unlike the platform, where getBaseLanguage returns it.
    baseLanguage.registerDialect(this)
  }

  companion object {
    @JvmField val INSTANCE: HTMLLanguage = HTMLLanguage("HTML")
  }
}
