/*
 * Checks awaitSuspend on a Netty promise for both outcomes. A coroutine suspended on a pending
 * promise resumes with the value set later, and an already failed promise rethrows its cause with
 * the original message.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.util.concurrent.DefaultPromise
import io.netty.util.concurrent.GlobalEventExecutor
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException

class FuturesKtTest {
  @Test
  fun `awaiting a netty future gives its value or throws its cause`() = runBlocking {
    val promise = DefaultPromise<String>(GlobalEventExecutor.INSTANCE)
    val value = async { promise.awaitSuspend() }
    // yield lets the async coroutine start and suspend on the pending promise before the promise
    // is completed.
    yield()
    promise.setSuccess("done")
    assertEquals("done", value.await())

    val failed = DefaultPromise<String>(GlobalEventExecutor.INSTANCE).setFailure(IOException("refused"))
    assertEquals("refused", assertThrows<IOException> { runBlocking { failed.awaitSuspend() } }.message)
  }
}
