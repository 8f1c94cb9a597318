/*
 * Resumes a suspended cancellable continuation with Unit, so the coroutine waiting on it
 * continues.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun resumeWithUnit(continuation: CancellableContinuation<Unit>) {
  continuation.resume(Unit)
}
