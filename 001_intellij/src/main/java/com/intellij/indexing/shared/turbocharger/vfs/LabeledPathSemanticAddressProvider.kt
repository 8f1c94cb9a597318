package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel

/** The paths labelled through [LabeledPathService] (the project being dumped) as semantic roots. */
class LabeledPathSemanticAddressProvider : RootSemanticAddressProvider {
  /**
   * The service is read on every call, so paths labelled later are included. Each (url, label)
   * becomes the platform's Pair.
   */
  override fun getPredefinedSemanticRoots(): List<Pair<String, SemanticLabel>> =
    LabeledPathService.getInstance().labeledPaths.map { (url, label) -> Pair.create(url, label) }
}
