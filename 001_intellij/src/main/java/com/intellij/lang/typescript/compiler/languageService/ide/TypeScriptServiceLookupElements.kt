package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.lookup.LookupElement

/**
 * A completion item that the TypeScript service offered: the item itself, marked as the service's.
 */
class TypeScriptServiceLookupElement(val delegate: LookupElement) : LookupElement() {
  override val lookupString: String get() = delegate.lookupString

  override fun renderElement(presentation: com.intellij.codeInsight.lookup.LookupElementPresentation) = delegate.renderElement(presentation)
}

/** Marks an item as the TypeScript service's. */
fun decorateTypeScriptServiceLookupElement(element: LookupElement): LookupElement =
  element as? TypeScriptServiceLookupElement ?: TypeScriptServiceLookupElement(element)
