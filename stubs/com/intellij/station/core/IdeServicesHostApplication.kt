// Stand-in for the IDE Services host application: the id this IDE installation is known by, from user and host name.
package com.intellij.station.core

import java.net.InetAddress
import java.util.UUID

object IdeServicesHostApplication {
  @JvmStatic
  fun getIdeId(): String =
    UUID.nameUUIDFromBytes((System.getProperty("user.name") + "@" + InetAddress.getLocalHost().hostName).toByteArray()).toString()
}
