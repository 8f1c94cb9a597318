// Stand-in for the IDE Services connector library's REST handlers; the requests carry the IDE's id.
package com.intellij.station.comms.common.netty.rest

abstract class RestClientHandler {
  abstract val ideId: String
}

class IdeRestClientHandler(override val ideId: String) : RestClientHandler()
