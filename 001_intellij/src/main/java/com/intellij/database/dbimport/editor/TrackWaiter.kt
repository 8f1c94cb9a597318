/*
 * Suspends the caller until the wrapped ActionCallback finishes.
 */
package com.intellij.database.dbimport.editor

import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.await

internal class TrackWaiter(private val callback: ActionCallback) {
  suspend fun run() {
    callback.await()
  }
}
