// Stand-in for the platform's code completion lookup item.
package com.intellij.codeInsight.lookup

import com.intellij.openapi.util.UserDataHolderBase

abstract class LookupElement : UserDataHolderBase() {
  abstract val lookupString: String

  /** Fills in how the item is shown: by default its lookup string. */
  open fun renderElement(presentation: LookupElementPresentation) {
    presentation.itemText = lookupString
  }

  override fun toString(): String = lookupString
}
