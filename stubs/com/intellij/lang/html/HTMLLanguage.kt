// Stand-in for the XML plug-in's HTML language.
package com.intellij.lang.html

import com.intellij.lang.Language

open class HTMLLanguage protected constructor(id: String) : Language(id) {
  companion object {
    @JvmField val INSTANCE: HTMLLanguage = HTMLLanguage("HTML")
  }
}
