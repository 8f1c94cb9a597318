// Stand-in for the platform's inlay hints settings: whether inlay hints are shown at all (they are, unless turned off).
package com.intellij.codeInsight.hints

class InlayHintsSettings private constructor() {
  @Volatile private var enabledGlobally = true

  fun hintsEnabledGlobally(): Boolean = enabledGlobally

  companion object {
    private val instance = InlayHintsSettings()

    @JvmStatic fun instance(): InlayHintsSettings = instance
  }
}
