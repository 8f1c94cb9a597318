package com.intellij.platform.split.connection.network.turn.message.request

import com.intellij.platform.split.connection.network.turn.TurnError
import org.ice4j.StunException
import org.ice4j.message.Request
import org.ice4j.stack.TransactionID

/**
 * Creates STUN/TURN requests ready to be encoded: each one gets a new transaction id.
 */
object TurnRequestCreator {
  fun create(description: String, factory: () -> Request): Request {
    try {
      // A new transaction id goes on every request, because STUN matches each response to its
      // request by that id.
      return factory().apply { transactionID = TransactionID.createNewTransactionID().bytes }
    }
    catch (e: StunException) {
      // Only StunException is wrapped; other exceptions pass through as they are.
      throw TurnError("$description failed: ${e.message}", e)
    }
  }
}
