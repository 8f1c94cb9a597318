package com.intellij.platform.split.connection.network.turn.attribute

import com.intellij.platform.split.connection.network.turn.TurnError
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.XorMappedAddressAttribute
import org.ice4j.message.Message

/**
 * Reads the attributes of STUN/TURN responses; a missing attribute is a [TurnError].
 */
object TurnAttributeCollector {
  /** The address the server saw the request come from, from XOR-MAPPED-ADDRESS (RFC 5389). */
  fun getMappedAddress(message: Message): TransportAddress {
    // An attribute of another type counts as missing, just like an absent one.
    val attribute = message.getAttribute(Attribute.XOR_MAPPED_ADDRESS) as? XorMappedAddressAttribute
                    ?: throw TurnError("No mapped address in ${message.name}")
    // The transaction ID is needed to undo the XOR of an IPv6 address.
    return attribute.getAddress(message.transactionID)
  }

  /** The allocation lifetime in seconds, from LIFETIME (RFC 5766). */
  fun getLifetime(message: Message): Int {
    // An attribute of another type counts as missing here too.
    val attribute = message.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute
                    ?: throw TurnError("No lifetime in ${message.name}")
    return attribute.lifetime
  }
}
