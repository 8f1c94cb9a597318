/*
 * Writes the given selection into the settings flag for opening HTTPS links.
 */
package com.intellij.database.settings

internal class HttpsLinksAllowedSetter(
  private val settings: DatabaseSettings,
) : (Boolean) -> Unit {
  override fun invoke(selected: Boolean) {
    settings.setIsOpeningOfHttpsLinksAllowed(selected)
  }
}
