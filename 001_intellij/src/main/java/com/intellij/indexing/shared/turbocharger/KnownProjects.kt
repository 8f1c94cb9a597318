package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.components.BaseState
import com.intellij.util.xmlb.annotations.XCollection

/**
 * This state stores all known project location and their metadata
 */
class KnownProjects : BaseState() {
  /**
   * Serialized as a collection of entries; the list is mutated in place under the service lock.
   */
  @get:XCollection
  var projectDatas: MutableList<RepositoryDataWithProjectPath> by list()
}
