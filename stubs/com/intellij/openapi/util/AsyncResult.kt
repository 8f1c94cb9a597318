// Stand-in for the platform's AsyncResult: a value that comes later, handed to the callbacks that wait for it.
package com.intellij.openapi.util

import java.util.function.Consumer

class AsyncResult<T> {
  private var done = false
  private var result: T? = null
  private val waiting = mutableListOf<Consumer<in T>>()

  fun setDone(result: T): AsyncResult<T> {
    val callbacks = synchronized(this) {
      this.result = result
      done = true
      waiting.toList().also { waiting.clear() }
    }
    callbacks.forEach { it.accept(result) }
    return this
  }

  fun doWhenDone(consumer: Consumer<in T>): AsyncResult<T> {
    val ready = synchronized(this) { done.also { if (!it) waiting += consumer } }
    @Suppress("UNCHECKED_CAST")
    if (ready) consumer.accept(result as T)
    return this
  }
}
