/*
 * Holds one lobby server choice for the settings UI, labelled by its visible name, falling back to
 * its URL.
 */
package com.intellij.cwm.plugin.common.options

import java.net.URI

data class UILobbyServerSetting(
  var url: URI?,
  val comment: String?,
  val visibleName: String?,
) {
  override fun toString(): String = visibleName ?: url.toString()
}
