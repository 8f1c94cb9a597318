// Stand-in for the rd platform's authenticated wires: a wire with the session token its guest presented.
package com.jetbrains.rd.platform.codeWithMe.connection.auth

import com.jetbrains.rd.platform.codeWithMe.connection.ClientWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo

class SessionToken(val userName: String, private val subject: String?) {
  fun userSubject(): String? = subject
}

class AuthenticatedWire(transport: TransportInfo?, private val token: SessionToken?) : ClientWire(transport) {
  fun sessionToken(): SessionToken? = token
}
