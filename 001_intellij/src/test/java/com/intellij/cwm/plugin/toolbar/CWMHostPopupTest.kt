/*
 * Drives the host popup of a shared session through its Swing components, found by type and text
 * in the popup's component tree. The first test checks the state before any session. It then
 * checks that picking a permission mode changes the project's file access, that a registered user
 * appears in the list with the mode's icon, and that ending the session restores the start button.
 * The second test checks that, with a session on, the button keeps the copy-link text after it is
 * clicked.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.toolbar.RdUserActionGroup
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ui.ComboBox
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.permissions.PermissionsMode
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.permissions.PermissionAccess
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.SwingUtilities

class CWMHostPopupTest {
  /**
   * Returns the component and then, depth first, all its descendants; a component that is not a
   * Container yields only itself.
   */
  private fun Component.all(): List<Component> = listOf(this) + ((this as? Container)?.components?.flatMap { it.all() } ?: emptyList())

  @Test
  fun `the host popup offers to start a session, then lists its users with their permissions`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    // The data context answers only the project key, with the opened project, and null for
    // anything else.
    val event = AnActionEvent.createFromDataContext("test", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    val popup = CWMHostPopup(event, project)
    try {
      assertTrue(popup.show())
      val button = popup.content.all().filterIsInstance<JButton>().first { it.text.startsWith("Start Session") }
      assertTrue(button.isEnabled)
      assertTrue(popup.content.all().filterIsInstance<JEditorPane>().any { it.text.startsWith("There are no guests here yet") })

      // Choosing a mode gives it to the guests.
      @Suppress("UNCHECKED_CAST")
      val combobox = popup.content.all().first { it is ComboBox<*> } as ComboBox<Any>
      combobox.selectedItem = PermissionsMode.EDIT_FILES
      assertEquals(PermissionAccess.FULL, CwmSharedPermissionManager.getInstance(project).getProjectPermissionModel(project).fileAccess)

      val users = UserManager.getInstance(project)
      users.setSessionEnabled(true)
      users.registerUser(LifetimeDefinition(), RdUserModel(RdUserId(ClientId.localId.value), "Host", 0))
      @Suppress("UNCHECKED_CAST")
      val list = popup.content.all().first { it is JList<*> } as JList<RdUserActionGroup>
      assertEquals(1, list.model.size)
      // Renders row 0 as neither selected nor focused; the renderer is expected to give a JLabel
      // carrying the user's name and the mode's icon.
      val cell = list.cellRenderer.getListCellRendererComponent(list, list.model.getElementAt(0), 0, false, false) as JLabel
      assertEquals("Host", cell.text)
      assertEquals(PermissionsMode.EDIT_FILES.icon, cell.icon)

      users.setSessionEnabled(false)
      assertTrue(button.text.startsWith("Start Session"))
    }
    finally {
      // Closing in finally keeps a failed assertion from leaving the popup open.
      popup.close()
    }
  }

  @Test
  fun `once a session is on, the button keeps the copy-link text`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val event = AnActionEvent.createFromDataContext("test", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    val popup = CWMHostPopup(event, project)
    try {
      assertTrue(popup.show())
      val button = popup.content.all().filterIsInstance<JButton>().first { it.text.startsWith("Start Session") }
      UserManager.getInstance(project).setSessionEnabled(true)
      // The click and the later read of the text both run on the Swing event thread; the
      // three-second pause lets any delayed change of the button happen before the text is
      // checked.
      SwingUtilities.invokeAndWait { button.doClick() }
      Thread.sleep(3000)
      SwingUtilities.invokeAndWait { assertEquals("Copy Join Link", button.text) }
    }
    finally {
      popup.close()
    }
  }
}
