/*
 * Builds InlayHintsPreferences from the declarative hint settings: parameter names follow
 * NAMES_FOR_ALL_ARGS, parameter types are on if either parameter option is enabled, and a null
 * option or provider state counts as disabled.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.lang.typescript.compiler.InlayHintsPreferences

internal fun getInlayHintsPreferences(): InlayHintsPreferences {
  val hintsSettings = DeclarativeInlayHintsSettings.instance
  return InlayHintsPreferences(
    TypeScriptInlayParameterHintsProvider.NAMES_FOR_ALL_ARGS.get(),
    hintsSettings.isOptionEnabled("parameters.in.parens", "ts.type.hints") == true ||
    hintsSettings.isOptionEnabled("non.paren.single.param", "ts.type.hints") == true,
    hintsSettings.isOptionEnabled("variables.and.fields", "ts.type.hints") == true,
    hintsSettings.isOptionEnabled("function.returns", "ts.type.hints") == true,
    hintsSettings.isProviderEnabled("ts.enum.hints") == true)
}
