// Stand-in for the JavaScript plug-in's import candidate filters (their factories registered under
// JavaScript.importCandidatesFilter): which of the candidates found for a name are offered.
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.openapi.extensions.ExtensionPointName

interface JSImportCandidatesFilter {
  /** Whether [candidate] is offered. */
  fun accept(candidate: JSImportCandidate): Boolean

  /** Makes the filter for the candidates of one name; none when it would keep them all. */
  interface FilterFactory {
    fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter?
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<FilterFactory> = ExtensionPointName("JavaScript.importCandidatesFilter")
  }
}
