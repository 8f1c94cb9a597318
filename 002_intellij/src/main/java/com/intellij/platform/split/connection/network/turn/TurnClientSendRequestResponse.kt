/*
 * Awaits the wrapped response future without blocking a thread, returning its Message or
 * rethrowing the future's failure.
 */
package com.intellij.platform.split.connection.network.turn

import kotlinx.coroutines.future.await
import org.ice4j.message.Message
import java.util.concurrent.CompletableFuture

internal class TurnClientSendRequestResponse(private val responseFuture: CompletableFuture<Message>) {
  suspend operator fun invoke(): Message {
    return responseFuture.await()
  }
}
