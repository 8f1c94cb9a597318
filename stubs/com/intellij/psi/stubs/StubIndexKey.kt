// Stand-in for the platform's stub indexes: the stub index key and the stub-updating index id.
package com.intellij.psi.stubs

import com.intellij.util.indexing.ID

class StubIndexKey<K, Psi> private constructor(name: String, internal val keysOf: ((com.intellij.psi.PsiFile) -> Collection<K>)? = null) : ID<K, Psi>(name) {
  companion object {
    @JvmStatic
    fun <K, Psi> createIndexKey(name: String): StubIndexKey<K, Psi> = StubIndexKey(name)

    /** The key of an index whose keys for a file [keysOf] reads from the file's PSI (the stubs it would be built from are not here). */
    @JvmStatic
    fun <K, Psi> createIndexKey(name: String, keysOf: (com.intellij.psi.PsiFile) -> Collection<K>): StubIndexKey<K, Psi> = StubIndexKey(name, keysOf)
  }
}

object StubUpdatingIndex {
  @JvmField val INDEX_ID: ID<Any, Any> = ID.create("Stubs")
}
