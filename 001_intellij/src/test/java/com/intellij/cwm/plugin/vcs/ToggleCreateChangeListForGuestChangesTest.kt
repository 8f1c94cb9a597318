/*
 * Checks the toggle action that gives each guest's changes a change list of their own. With the
 * option off, the active change list tracker reports no list for a registered guest session. Once
 * the option is selected, the host still gets none, while the guest gets a list named after its
 * client id. Asking again must return the same list rather than a new one. The option is turned
 * off in finally so later tests start from the default.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ToggleCreateChangeListForGuestChangesTest {
  @Test
  fun `with the option on, each guest's changes go to a change list of its own`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val action = PluginRegistry.actionManager.getAction("CWM.ToggleCreateChangeListForGuestChanges") as ToggleCreateChangeListForGuestChanges
    val event = AnActionEvent.createFromDataContext("test", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    action.update(event)
    assertTrue(event.presentation.isEnabledAndVisible)

    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    val guest = ClientId("guest-vcs")
    service<ClientSessionsManager>().registerSession(ClientAppSession(guest, ClientType.GUEST))
    // ClientId.withClientId runs the block as the guest, so the tracker answers for that client
    // rather than for the host.
    assertNull(ClientId.withClientId(guest) { tracker.getActiveChangeListId() })

    action.setSelected(event, true)
    try {
      assertTrue(action.isSelected(event))
      assertNull(tracker.getActiveChangeListId(), "the host's changes go to the default list")
      val id = ClientId.withClientId(guest) { tracker.getActiveChangeListId() }
      // single fails if no list, or more than one list, has the returned id.
      assertEquals("Changes by guest-vcs", ChangeListManager.getInstance(project).changeLists.single { it.id == id }.name)
      assertEquals(id, ClientId.withClientId(guest) { tracker.getActiveChangeListId() })
    }
    finally {
      action.setSelected(event, false)
    }
  }
}
