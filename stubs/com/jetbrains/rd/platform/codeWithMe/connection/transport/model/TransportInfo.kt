// Stand-in for the rd platform's transport description.
package com.jetbrains.rd.platform.codeWithMe.connection.transport.model

import com.jetbrains.codeWithMe.session.TransportType

class TransportInfo(private val type: TransportType, val remoteId: String) {
  fun transportType(): TransportType = type
}
