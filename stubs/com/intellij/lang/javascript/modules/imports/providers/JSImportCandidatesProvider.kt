// Stand-in for the JavaScript plug-in's import candidate providers (their factories registered under
// JavaScript.importCandidatesFactory): the names that can be imported at a place.
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.openapi.extensions.ExtensionPointName
import java.util.function.Consumer

interface JSImportCandidatesProvider {
  /** Hands every name the provider can import to [consumer]. */
  fun collectNames(consumer: Consumer<String>)

  /** Makes the provider of an import place. */
  interface CandidatesFactory {
    fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<CandidatesFactory> = ExtensionPointName("JavaScript.importCandidatesFactory")
  }
}
