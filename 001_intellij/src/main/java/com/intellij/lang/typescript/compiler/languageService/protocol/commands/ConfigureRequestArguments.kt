package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * The arguments of "configure": the host's name and the preferences.
 */
class ConfigureRequestArguments(@JvmField val hostInfo: String) : JSLanguageServiceObject {
  /**
   * Null until setPreferences is called; only then does configure carry preferences.
   */
  @JvmField var preferences: UserPreferences? = null

  fun setPreferences(preferences: UserPreferences) {
    this.preferences = preferences
  }
}
