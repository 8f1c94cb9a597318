/*
 * Hands out NativeServerId values from one process-wide atomic counter starting at zero, each call
 * taking the next value.
 */
package com.intellij.ml.inline.completion.impl.id

import java.util.concurrent.atomic.AtomicLong

object NativeServerIdFactory {
  private val lastId = AtomicLong()

  fun getNext(): NativeServerId {
    return NativeServerId(lastId.getAndIncrement())
  }
}
