package com.intellij.ml.inline.completion.impl.id

import java.util.concurrent.atomic.AtomicLong

object CompletionIdFactory {
  private val lastId = AtomicLong()

  fun getNext(): CompletionId {
    // Ids start at zero and are unique within one process run, even across threads.
    return CompletionId(lastId.getAndIncrement())
  }

  /** The next id, read as a property, as MLCompletionRequest does. */
  val next: CompletionId @JvmName("nextId") get() = getNext()
}
