package com.intellij.lang.javascript.linter.eslint

import com.intellij.psi.PsiElement

/** ESLint's configuration files: the flat `eslint.config.*` and the legacy `.eslintrc*` ones. */
object EslintUtil {
  private val FLAT_CONFIG = Regex("""eslint\.config\.(js|mjs|cjs|ts|mts|cts)""")
  private val LEGACY_CONFIG = Regex("""\.eslintrc(\.(js|cjs|yaml|yml|json))?""")

  /** The element's file is an ESLint configuration file. */
  @JvmStatic
  fun isFlatOrLegacyConfigFile(element: PsiElement): Boolean {
    // An element outside any file gives false.
    val name = element.containingFile?.name ?: return false
    // Whole-name matches: `eslint.config.mjs` and `.eslintrc.json` count, `my.eslintrc` and
    // `.eslintrc.json.bak` do not.
    return FLAT_CONFIG.matches(name) || LEGACY_CONFIG.matches(name)
  }
}
