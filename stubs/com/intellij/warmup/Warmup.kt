// Stand-in for the platform's warm-up waits: the stand-in indexes are ready at once and runs no background tasks.
package com.intellij.warmup

import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexEx

fun waitIndexInitialization() {
  (FileBasedIndex.getInstance() as FileBasedIndexEx).waitUntilIndicesAreInitialized()
}

fun waitUntilProgressTasksAreFinishedOrFail() {}
