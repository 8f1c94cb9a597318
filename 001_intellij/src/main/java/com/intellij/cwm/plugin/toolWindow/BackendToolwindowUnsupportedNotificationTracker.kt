/*
 * Shows a warning banner in the header of tool windows whose backend mode is unsupported, but only
 * while the project has followers. The constructor wires three listeners. A tool-window-shown
 * listener adds the banner to each newly shown window. A followers watcher adds banners to all
 * windows when followers appear and removes them when the last one leaves. A session watcher
 * clears the per-window dismissal marks. addNotification and removeNotification work through the
 * tool window's InternalDecoratorImpl header.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.CodeWithMePluginBundle
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {
  companion object {
    // Set on a decorator once the user has closed its notification
    val KEY: Key<Boolean> = Key.create(".*)3#")
  }

  init {
    val connection = project.messageBus.connect()
    // The !! throws during construction if no project session exists for the local client id.
    val session = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!
    connection.subscribe(ToolWindowManagerListener.TOPIC,
                         object : ToolWindowManagerListener {
                           override fun toolWindowShown(toolWindow: ToolWindow) {
                             // Covers windows opened after followers arrived, which the followers
                             // scan below never saw.
                             if (!hasFollowers()) return

                             val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(toolWindow.id, session)
                             if (mode.isUnsupported) addNotification(toolWindow)
                           }
                         })

    // Records whether banners were added for the current stretch of followers, so each follower
    // change doesn't rescan. For example, followers going from 0 to 1 adds banners, 1 to 2 does
    // nothing, and 2 to 0 removes them.
    var isShown = false

    UserManager.getInstance(project).followers.advise(project.lifetime) {
      val followersPresent = hasFollowers()
      if (followersPresent && !isShown) {
        isShown = true

        val toolWindowManager = ToolWindowManager.getInstance(project)
        for (toolWindowId in toolWindowManager.toolWindowIds) {
          val toolWindow = toolWindowManager.getToolWindow(toolWindowId) ?: continue
          val mode = BackendToolWindowModeProvider.getBackendToolWindowMode(toolWindowId, session)

          if (mode.isUnsupported) {
            addNotification(toolWindow)
          }
        }
        return@advise
      }

      if (followersPresent || !isShown) return@advise

      isShown = false

      val toolWindowManager = ToolWindowManager.getInstance(project)
      for (toolWindowId in toolWindowManager.toolWindowIds) {
        val toolWindow = toolWindowManager.getToolWindow(toolWindowId) ?: continue

        removeNotification(toolWindow)
      }
    }

    // When the session turns off, the dismissal marks are cleared so closed banners can appear
    // again in a later session.
    UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
      val toolWindowManager = ToolWindowManager.getInstance(project)

      for (toolWindowId in toolWindowManager.toolWindowIds) {
        val toolWindow = toolWindowManager.getToolWindow(toolWindowId) ?: continue
        if (toolWindow.contentManagerIfCreated == null) continue
        val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: continue

        ClientProperty.remove(decorator, KEY)
      }
    }
  }

  private fun hasFollowers() = UserManager.getInstance(project).followers.isNotEmpty()

  private fun addNotification(toolWindow: ToolWindow) {
    // Windows without created content, or without an InternalDecoratorImpl decorator, get no
    // banner.
    if (toolWindow.contentManagerIfCreated == null) return
    val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return

    // A banner the user closed stays closed until the session-disabled handler clears KEY.
    if (ClientProperty.get(decorator, KEY) == true) return

    // Leaves any header component already set on the decorator in place rather than replacing it.
    if (decorator.headerComponent == null) {
      val notification = MyNotification()

      notification.text = CodeWithMePluginBundle.message(";k)Uoa~f|m;b;b[^_")
      notification.toolTipText = CodeWithMePluginBundle.message(";k)Uoa~n1i54!8+fu")
      notification.setCloseAction {
        // Does nothing if the header has since been replaced by something other than this banner.
        if (decorator.headerComponent !is MyNotification) return@setCloseAction

        ClientProperty.put(decorator, KEY, true)
        decorator.headerComponent = null
      }

      decorator.headerComponent = notification
    }
  }

  private fun removeNotification(toolWindow: ToolWindow) {
    if (toolWindow.contentManagerIfCreated == null) return
    val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return

    // Only clears headers of this class, so other header components survive.
    if (decorator.headerComponent is MyNotification) {
      decorator.headerComponent = null
    }
  }

  /**
   * Exists as its own type so the type checks can tell this banner from other header components.
   */
  private class MyNotification : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())
}
