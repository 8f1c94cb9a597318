package com.intellij.database.console.session

import com.intellij.database.console.session.DatabaseSessionManager.Facade.ConnectionInfo

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch

// Hands the connection to the waiting caller and holds it until the latch is released.
internal class FacadeConnectionCallback(private val resultFuture: CompletableFuture<ConnectionInfo>, private val latch: CountDownLatch) : Function1<ConnectionInfo, Unit> {

  /**
   * The future is completed first, so the waiting caller can use the connection while this thread
   * blocks here until the latch reaches zero.
   */
  override fun invoke(it: ConnectionInfo) {
    resultFuture.complete(it)
    latch.await()
  }
}
