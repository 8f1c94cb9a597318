// Stand-in for the maker's rd-platform lobby-server settings: the lobby URL comes from -Dcwm.lobby.url, else the default.
package com.jetbrains.rd.platform.codeWithMe.options

import java.net.URI

object CodeWithMeSystemSettings {
  val GLOBAL_LOBBY_URL: URI = URI("https://code-with-me.global.vendor.example/")
  val DEFAULT_LOBBY_URL: URI = URI("https://code-with-me.vendor.example/")

  sealed class LobbyServerURLSource {
    class EP : LobbyServerURLSource()
    class OS : LobbyServerURLSource()
    class RegionalMap : LobbyServerURLSource()
    object SystemSettings : LobbyServerURLSource()
    object Properties : LobbyServerURLSource()
    object Default : LobbyServerURLSource()
  }

  class LobbyServerURL(val serverURL: URI, val urlSource: LobbyServerURLSource, val isEditable: Boolean)

  @Volatile private var storedLobbyUrl: URI? = null

  /** Keeps [url] as the lobby URL of these settings. */
  fun setLobbyUrlToPropertiesComponent(url: URI) { storedLobbyUrl = url }

  fun getLobbyUrl(): LobbyServerURL {
    storedLobbyUrl?.let { return LobbyServerURL(it, LobbyServerURLSource.SystemSettings, true) }
    val property = System.getProperty("cwm.lobby.url")
    return if (property != null) LobbyServerURL(URI(property), LobbyServerURLSource.Properties, false)
    else LobbyServerURL(DEFAULT_LOBBY_URL, LobbyServerURLSource.Default, true)
  }
}
