// Stand-in for the platform's lookup element renderer: fills in how an item is shown, when it is shown.
package com.intellij.codeInsight.lookup

abstract class LookupElementRenderer<in T : LookupElement?> {
  abstract fun renderElement(element: T, presentation: LookupElementPresentation)
}
