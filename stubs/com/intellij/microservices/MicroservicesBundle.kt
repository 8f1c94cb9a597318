// Stand-in for the microservices plug-in's messages.
package com.intellij.microservices

import java.text.MessageFormat

object MicroservicesBundle {
  /**
   * Just two messages, unlike the plug-in's bundle, which reads them from a properties file.
   */
  private val messages = mapOf(
    "inspection.incorrect.http.header.message" to "Unknown HTTP header ''{0}''",
    "inspection.incorrect.http.header.panel.checkbox.text" to "Custom HTTP headers",
  )

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(messages[key] ?: key, *params)
}
