package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.lookup.LookupElement

/**
 * A completion item that the TypeScript service offered: the item itself, marked as the service's.
 */
class TypeScriptServiceLookupElement(val delegate: LookupElement) : LookupElement() {
  /**
   * The lookup string and the look come from delegate; wrapping only marks the item as the
   * service's.
   */
  override val lookupString: String get() = delegate.lookupString

  override fun renderElement(presentation: com.intellij.codeInsight.lookup.LookupElementPresentation) = delegate.renderElement(presentation)
}

/** Marks an item as the TypeScript service's. */
fun decorateTypeScriptServiceLookupElement(element: LookupElement): LookupElement =
  element as? TypeScriptServiceLookupElement ?: TypeScriptServiceLookupElement(element)

/** An item that stands for several same-named items of the other contributors (a function's overloads): shown once. */
class TypeScriptServiceOverloadLookupElementDecorator(val delegate: LookupElement) : LookupElement() {
  override val lookupString: String get() = delegate.lookupString

  override fun renderElement(presentation: com.intellij.codeInsight.lookup.LookupElementPresentation) = delegate.renderElement(presentation)
}

/** [element] as the one item of its overloads. */
fun overloadDecorator(element: LookupElement): LookupElement =
  element as? TypeScriptServiceOverloadLookupElementDecorator ?: TypeScriptServiceOverloadLookupElementDecorator(element)

/** Set on an item of another contributor that the TypeScript service offered too. */
val SERVICE_COMPLETION_KEY: com.intellij.openapi.util.Key<Boolean> = com.intellij.openapi.util.Key.create("typescript.service.completion")

/** Marks [element] as one the TypeScript service offered. */
fun markAsServiceCompletion(element: LookupElement) {
  // Sets a flag on the item itself rather than wrapping it, so the item keeps its own class.
  element.putUserData(SERVICE_COMPLETION_KEY, true)
}

/** The lookup string that the other contributors' items carry for a service's entry: its name. */
fun completionEntry2Name(entry: com.intellij.lang.typescript.compiler.TypeScriptService.CompletionEntry): String = entry.name
