/*
 * Supplies import candidates for exported names within the scope built by nodeCoreElementsScope,
 * and MyFactory makes one provider per import place.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex
import com.intellij.psi.stubs.StubIndex
import java.util.function.Consumer

class NodeSecureImportCandidatesProvider(placeInfo: JSImportPlaceInfo)
  : ES6ExportedCandidatesProviderBase(placeInfo, nodeCoreElementsScope(placeInfo)) {
  override fun collectNames(consumer: Consumer<String>) {
    // Feeds every key of the exported-names index within exportedElementsScope to the consumer;
    // the lambda returns true, so iteration never stops early.
    StubIndex.getInstance().processAllKeys(ES6ExportedNamesIndex.KEY, { key -> consumer.accept(key); true }, exportedElementsScope)
  }

  override fun createImportCandidate(name: String,
                                     element: JSElement,
                                     placeInfo: JSImportPlaceInfo): JSImportCandidate? {
    // A candidate whose descriptor is null is dropped by returning null.
    return NodeSecureImportCandidate(name, element, placeInfo.place, placeInfo.importContext).takeIf { it.descriptor != null }
  }

  class MyFactory : JSImportCandidatesProvider.CandidatesFactory {
    override fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider {
      return NodeSecureImportCandidatesProvider(placeInfo)
    }
  }
}
