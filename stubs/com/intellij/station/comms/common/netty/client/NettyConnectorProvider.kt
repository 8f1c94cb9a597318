// Stand-in for the IDE Services connector library: what a netty connection to the IDE Services server is built from.
package com.intellij.station.comms.common.netty.client

import com.intellij.station.comms.common.netty.rest.RestClientHandler

abstract class NettyConnectorProvider {
  abstract fun getRestHandler(): RestClientHandler
}
