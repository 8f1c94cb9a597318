/*
 * Picks which server choice in the settings UI matches the current lobby URL. Each call reads the
 * lobby URL afresh and branches on its source. Non-editable sources give the fixed current entry.
 * A regional-map URL must match a regional server, or an IllegalStateException is thrown. System
 * settings or properties are matched against regional, main, automatic and user-defined servers,
 * in that order.
 */
package com.intellij.cwm.plugin.common.options

import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings

private class HostOnlySettingsSelectedLobbyServerProperty(
  private val currentNotEditableServer: UILobbyServerSetting,
  private val regionalServers: List<UILobbyServerSetting>,
  private val mainServer: UILobbyServerSetting,
  private val automaticServer: UILobbyServerSetting,
  private val currentUserDefinedServer: UILobbyServerSetting?,
  private val newUserDefinedServer: UILobbyServerSetting,
) : () -> UILobbyServerSetting? {

  override fun invoke(): UILobbyServerSetting? {
    val lobbyUrl = CodeWithMeSystemSettings.getLobbyUrl()

    val lobbySourceResult = lobbyUrl.urlSource

    when (lobbySourceResult) {
      is CodeWithMeSystemSettings.LobbyServerURLSource.EP, is CodeWithMeSystemSettings.LobbyServerURLSource.OS -> {
        // URL comes from a source that cannot be edited here
        return currentNotEditableServer
      }
      is CodeWithMeSystemSettings.LobbyServerURLSource.RegionalMap -> {
        // some lobby from regional list
        return regionalServers.firstOrNull { server -> server.url == lobbyUrl.serverURL }
               ?: throw IllegalStateException(errorMessage)
      }
      CodeWithMeSystemSettings.LobbyServerURLSource.SystemSettings,
      CodeWithMeSystemSettings.LobbyServerURLSource.Properties -> {
        // A regional match wins even when the same URL also equals the global or default URL.
        regionalServers.firstOrNull { it.url == lobbyUrl.serverURL }?.let { return it }
        if (lobbyUrl.serverURL == CodeWithMeSystemSettings.GLOBAL_LOBBY_URL) {
          return mainServer
        }
        if (lobbyUrl.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
          return automaticServer
        }
        // Reached only when no preset matched; currentUserDefinedServer must be non-null here, and
        // any other URL maps to the new user-defined entry.
        return if (lobbyUrl.serverURL == currentUserDefinedServer!!.url) {
          return currentUserDefinedServer
        }
        else {
          newUserDefinedServer
        }
      }
      CodeWithMeSystemSettings.LobbyServerURLSource.Default -> {
        return automaticServer
      }
    }
  }

  companion object {
    private val errorMessage = ""
  }
}
