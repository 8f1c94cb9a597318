/*
 * Index chunk metadata with a caller-supplied name and a fixed kind.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.generator.IndexChunkInfo

class TurbochargedChunkInfo(override val name: String) : IndexChunkInfo {
  /**
   * Returns the same literal for every instance, whatever the name.
   */
  override val kind: String
    get() = "project-turbocharged"
}
