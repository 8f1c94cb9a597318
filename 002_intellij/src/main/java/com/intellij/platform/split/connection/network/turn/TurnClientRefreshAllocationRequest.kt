package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import org.ice4j.message.Message

/**
 * Handles the response to a refresh request by taking over the lifetime it reports.
 */
internal class TurnClientRefreshAllocationRequest(private val turnClient: TurnClient) {

  /**
   * Updates the allocation lifetime from [message] and passes the message on unchanged.
   */
  suspend operator fun invoke(message: Message): Message {
    turnClient.updateAllocationLifetime(TurnAttributeCollector.getLifetime(message))
    return message
  }
}
