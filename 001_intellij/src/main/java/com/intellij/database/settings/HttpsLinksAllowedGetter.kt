/*
 * Returns the current HTTPS-link opening flag, read fresh on each call.
 */
package com.intellij.database.settings

internal class HttpsLinksAllowedGetter(
  private val settings: DatabaseSettings,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return settings.isOpeningOfHttpsLinksAllowed
  }
}
