// Stand-in for the platform's code completion lookup item.
package com.intellij.codeInsight.lookup

abstract class LookupElement {
  abstract val lookupString: String
  override fun toString(): String = lookupString
}
