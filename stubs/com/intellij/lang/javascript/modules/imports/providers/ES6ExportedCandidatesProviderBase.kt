// Stand-in for the JavaScript plug-in's provider base of ES6 exported names: candidates for the names exported in a scope.
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.psi.search.GlobalSearchScope

abstract class ES6ExportedCandidatesProviderBase(placeInfo: JSImportPlaceInfo, protected val exportedElementsScope: GlobalSearchScope)
  : JSImportCandidatesBase(placeInfo) {
  /** The candidate that imports [element], exported under [name]; none when it cannot be imported. */
  abstract fun createImportCandidate(name: String, element: JSElement, placeInfo: JSImportPlaceInfo): JSImportCandidate?
}
