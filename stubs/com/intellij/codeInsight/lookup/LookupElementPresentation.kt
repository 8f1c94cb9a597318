// Stand-in for the platform's LookupElementPresentation: how a completion item is shown (its text, tail, type and icon).
package com.intellij.codeInsight.lookup

import javax.swing.Icon

open class LookupElementPresentation {
  var itemText: String? = null
  var tailText: String? = null
  var typeText: String? = null
  var icon: Icon? = null
  var isItemTextBold: Boolean = false
}
