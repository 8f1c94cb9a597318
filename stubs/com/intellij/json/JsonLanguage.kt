// Stand-in for the platform's JSON language.
package com.intellij.json

import com.intellij.lang.Language

object JsonLanguage : Language("JSON") {
  /** The language itself, as Java-style callers name it. */
  val INSTANCE: JsonLanguage get() = this
}
