/*
 * Reports whether the given lobby URL setting is editable, as a UI predicate; no listener is
 * registered, so the value is only read when invoked.
 */
package com.intellij.cwm.plugin.common.options

import com.intellij.ui.layout.ComponentPredicate
import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings

private class HostOnlySettingsIsLobbyUrlEditable(
  private val lobbyUrl: CodeWithMeSystemSettings.LobbyServerURL
) : ComponentPredicate() {
  override fun addListener(listener: (Boolean) -> Unit) {}
  override fun invoke() = lobbyUrl.isEditable
}
