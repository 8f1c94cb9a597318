// Stand-in for the platform's stub indexes: the stub index key and the stub-updating index id.
package com.intellij.psi.stubs

import com.intellij.util.indexing.ID

class StubIndexKey<K, Psi> private constructor(name: String) : ID<K, Psi>(name) {
  companion object {
    @JvmStatic
    fun <K, Psi> createIndexKey(name: String): StubIndexKey<K, Psi> = StubIndexKey(name)
  }
}

object StubUpdatingIndex {
  @JvmField val INDEX_ID: ID<Any, Any> = ID.create("Stubs")
}
