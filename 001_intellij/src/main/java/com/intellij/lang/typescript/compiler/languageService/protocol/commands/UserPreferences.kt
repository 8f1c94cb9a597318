package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * The server's user preferences that the IDE sets: which inlay hints it computes. Compared by value, so the same
 * preferences are not sent twice.
 */
data class UserPreferences(
  var includeInlayParameterNameHints: String? = null,
  var includeInlayParameterNameHintsWhenArgumentMatchesName: Boolean? = null,
  var includeInlayFunctionParameterTypeHints: Boolean? = null,
  var includeInlayVariableTypeHints: Boolean? = null,
  var includeInlayVariableTypeHintsWhenTypeMatchesName: Boolean? = null,
  var includeInlayPropertyDeclarationTypeHints: Boolean? = null,
  var includeInlayFunctionLikeReturnTypeHints: Boolean? = null,
  var includeInlayEnumMemberValueHints: Boolean? = null,
  var interactiveInlayHints: Boolean? = null,
)
