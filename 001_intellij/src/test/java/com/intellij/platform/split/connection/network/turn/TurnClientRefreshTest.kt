/*
 * Checks that both refresh requests of a TURN client copy the lifetime from a refresh response
 * into the client's allocationLifetime. It also checks that an error response raises TurnError and
 * leaves the last lifetime in place.
 */
package com.intellij.platform.split.connection.network.turn

import kotlinx.coroutines.runBlocking
import org.ice4j.message.MessageFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.time.Duration

class TurnClientRefreshTest {
  @Test
  fun `a refresh response sets the allocation's lifetime, one without a lifetime is a TURN error`() = runBlocking {
    val client = TurnClient()
    val response = MessageFactory.createRefreshResponse(600)
    assertSame(response, TurnClientRefreshAllocationRequest(client)(response))
    assertEquals(Duration.ofSeconds(600), client.allocationLifetime)

    TurnClientRefreshWithNonceRequest(client)(MessageFactory.createRefreshResponse(30))
    assertEquals(Duration.ofSeconds(30), client.allocationLifetime)

    // assertThrows takes a non-suspending lambda, so the request call is wrapped in its own
    // runBlocking. The lifetime stays at the 30 seconds set just before.
    assertThrows<TurnError> { runBlocking { TurnClientRefreshAllocationRequest(client)(MessageFactory.createBindingErrorResponse(org.ice4j.attribute.ErrorCodeAttribute.UNKNOWN_ATTRIBUTE)) } }
    assertEquals(Duration.ofSeconds(30), client.allocationLifetime)
  }
}
