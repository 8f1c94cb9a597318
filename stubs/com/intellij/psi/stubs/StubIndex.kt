// Stand-in for the platform's stub index: the keys an index holds for the files of a scope, read from each file's PSI by the
// index's key (no stubs are built or stored here).
package com.intellij.psi.stubs

import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor

class StubIndex private constructor() {
  /** Hands each key of [indexKey] in [scope]'s files, once, to [processor] until it answers false; false then. */
  fun <K> processAllKeys(indexKey: StubIndexKey<K, *>, processor: Processor<in K>, scope: GlobalSearchScope): Boolean {
    val keysOf = indexKey.keysOf ?: return true
    val project = scope.project ?: return true
    val psiManager = PsiManager.getInstance(project)
    return scope.files().filter { scope.contains(it) }.mapNotNull { psiManager.findFile(it) }.flatMap { keysOf(it) }.distinct().all { processor.process(it) }
  }

  companion object {
    private val instance = StubIndex()

    @JvmStatic
    fun getInstance(): StubIndex = instance
  }
}
