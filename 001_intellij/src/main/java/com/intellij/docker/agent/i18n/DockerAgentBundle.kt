/*
 * Formats localized messages from a resource bundle that is loaded on first use.
 */
package com.intellij.docker.agent.i18n

import java.text.MessageFormat
import java.util.ResourceBundle

object DockerAgentBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.DockerAgentBundle") }

  /**
   * A missing key throws MissingResourceException.
   */
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
