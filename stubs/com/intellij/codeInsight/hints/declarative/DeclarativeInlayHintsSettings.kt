// Stand-in for the platform's declarative inlay hints settings: which providers and which of their options the user turned
// on or off; null where the user chose nothing.
package com.intellij.codeInsight.hints.declarative

import java.util.concurrent.ConcurrentHashMap

class DeclarativeInlayHintsSettings private constructor() {
  private val providers = ConcurrentHashMap<String, Boolean>()
  private val options = ConcurrentHashMap<Pair<String, String>, Boolean>()

  fun isProviderEnabled(providerId: String): Boolean? = providers[providerId]

  fun isOptionEnabled(optionId: String, providerId: String): Boolean? = options[optionId to providerId]

  fun setOptionEnabled(optionId: String, providerId: String, isEnabled: Boolean) { options[optionId to providerId] = isEnabled }

  companion object {
    @get:JvmName("instance") val instance: DeclarativeInlayHintsSettings = DeclarativeInlayHintsSettings()

    @JvmStatic fun getInstance(): DeclarativeInlayHintsSettings = instance
  }
}
