/*
 * Reads JavaScript-related values from the advanced settings store by fixed keys, with one
 * function per setting.
 */
package com.intellij.javascript.advancedSettings

import com.intellij.lang.javascript.DialectDetector
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.psi.PsiElement

fun getHighlightingAccuracy(): JSSemanticHighlightingAccuracy {
  return AdvancedSettings.getEnum("js.semantic.highlighting.accuracy", JSSemanticHighlightingAccuracy::class.java)
}

fun isAdvancedAnnotatorEnabled(place: PsiElement): Boolean {
  // The element's dialect decides which key is read: TypeScript places use the TypeScript
  // annotator setting, and all others use the JavaScript one.
  return if (DialectDetector.isTypeScript(place)) isTsAdvancedAnnotatorEnabled() else isJsAdvancedAnnotatorEnabled()
}

fun isJsAdvancedAnnotatorEnabled(): Boolean {
  return AdvancedSettings.getBoolean("js.js.advanced.annotator")
}

fun isTsAdvancedAnnotatorEnabled(): Boolean {
  return AdvancedSettings.getBoolean("js.ts.advanced.annotator")
}

fun isJsxClientComponentsEnabled(): Boolean {
  return AdvancedSettings.getBoolean("js.jsx.client.components")
}

fun isJsxAdvancedAnnotatorEnabled(): Boolean {
  return AdvancedSettings.getBoolean("js.jsx.advanced.annotator")
}
