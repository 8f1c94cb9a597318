/*
 * Checks the tracker that puts a warning header on tool windows marked as unsupported for guests.
 * PlayedUserManager lets the test add followers to the session's user list, and each follower
 * lasts as long as the lifetime passed with it. The test registers two tool windows, marks only
 * one as unsupported and starts the tracker service. It then checks that the header appears while
 * a follower exists and goes away when that follower's lifetime ends. Once the user closes the
 * header, it must stay away even when the window is activated again.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.toolWindow.BackendToolWindowMode
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/** The session's users as the test plays them (registered by META-INF/cwm-test.xml): the test adds followers. */
class PlayedUserManager(project: Project) : UserManager(project) {
  /**
   * addUnique ties the entry to the lifetime, so terminating that lifetime removes the follower
   * again.
   */
  fun addFollower(lifetime: Lifetime, user: RdUserModel) = followersList.addUnique(lifetime, user)
}

class BackendToolwindowUnsupportedNotificationTrackerTest {
  @Test
  fun `tool windows that guests cannot see get a warning header while someone follows`(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val disposable = Disposer.newDisposable()
    val manager = ToolWindowManager.getInstance(project)
    val terminal = manager.registerToolWindow("Terminal-cwm", false, ToolWindowAnchor.BOTTOM, disposable) as ToolWindowEx
    val project2 = manager.registerToolWindow("Project-cwm", false, ToolWindowAnchor.LEFT, disposable) as ToolWindowEx
    BackendToolWindowModeProvider.setBackendToolWindowMode("Terminal-cwm", BackendToolWindowMode.UNSUPPORTED)
    // Fetching the service creates the tracker; the header checks below depend on it existing
    // before any follower is added.
    project.service<BackendToolwindowUnsupportedNotificationTracker>()
    val users = UserManager.getInstance(project) as PlayedUserManager

    val following = LifetimeDefinition()
    users.addFollower(following, RdUserModel(RdUserId("guest-1"), "Guest", 1))
    val header = terminal.decorator.headerComponent as EditorNotificationPanel
    assertTrue(header.text.isNotEmpty())
    assertNull(project2.decorator.headerComponent)

    following.terminate()
    assertNull(terminal.decorator.headerComponent)

    // A window shown while someone follows gets the header too; once closed, it stays closed for the session.
    users.addFollower(LifetimeDefinition(), RdUserModel(RdUserId("guest-2"), "Guest 2", 2))
    // The header is cleared by hand so the check below sees only what activation puts back.
    terminal.decorator.headerComponent = null
    terminal.activate(null)
    val shown = terminal.decorator.headerComponent as EditorNotificationPanel
    // The last link on the panel is clicked as the close link. Afterwards the decorator carries
    // the tracker's KEY set to true, and that keeps the header off on later activations.
    shown.components.filterIsInstance<com.intellij.ui.components.ActionLink>().last().doClick()
    assertNull(terminal.decorator.headerComponent)
    assertEquals(true, ClientProperty.get(terminal.decorator, BackendToolwindowUnsupportedNotificationTracker.KEY))
    terminal.activate(null)
    assertNull(terminal.decorator.headerComponent)
    Disposer.dispose(disposable)
  }
}
