/*
 * Shows IDE-wide information balloons, in the "ML Completion Plugin" notification group, when a
 * conflict with third-party plugins is detected or resolved. Both messages take their title from
 * getPluginRepresentation and their buttons from action(). They are then shown through
 * showFullContentBalloon, which creates the notification, adds the actions, applies an optional
 * block and only then notifies. Each button expires its notification before it opens a settings
 * dialog, so the balloon goes away even if no dialog appears.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.codeInsight.inline.completion.options.InlineCompletionConfigurable
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartyConflictSupport
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts

internal object MLCompletionNotifications {
  /**
   * The getter looks the group up through NotificationGroupManager on every access instead of
   * caching it.
   */
  private val group: NotificationGroup
    get() = NotificationGroupManager.getInstance().getNotificationGroup("ML Completion Plugin")

  internal object ThirdParties {
    fun showConflictCreated() {
      val pluginRepresentation = getPluginRepresentation()
      
      group.showFullContentBalloon(
        project = null,
        title = MessageBundle.message("ml.completion.notifications.third.parties.conflict.detect.title", pluginRepresentation),
        content = MLCompletionThirdPartyConflictSupport.getInstance().getConflictHtmlMessage(false),
        type = NotificationType.INFORMATION,
        actions = arrayOf(
          action(MessageBundle.message("ml.completion.notifications.third.parties.conflict.action.plugin.settings.title")) { e, notif ->
            notif.expire()
            // If the event carries no project, the notification is still expired but the plugin
            // settings dialog is not opened.
            e?.project?.let {
              // The callback sets sessionId to "disable" on the plugin manager configurable before
              // the dialog is shown.
              ShowSettingsUtil.getInstance().showSettingsDialog(it, PluginManagerConfigurable::class.java) { configurable ->
                configurable.sessionId = "disable"
              }
            }
          },
          moreInfoAction()
        )
      )
    }

    fun showConflictResolved() {
      val pluginRepresentation = getPluginRepresentation()

      group.showFullContentBalloon(
        project = null,
        title = MessageBundle.message("ml.completion.notifications.third.parties.conflict.resolve.title", pluginRepresentation),
        content = MessageBundle.message("ml.completion.notifications.third.parties.conflict.resolve.content", pluginRepresentation),
        type = NotificationType.INFORMATION,
        actions = arrayOf(moreInfoAction())
      )
    }

    // The check throws IllegalStateException unless one or two descriptions are registered. With
    // one, its own name is used; with two, the shared bundle name is used.
    private fun getPluginRepresentation(): @NlsContexts.NotificationTitle String {
      val all = MLCompletionPluginDescription.all()
      check(all.size in 1..2)

      return if (all.size == 1) all.single().name else MessageBundle.message("ml.completion.notifications.common.name")
    }

    private fun moreInfoAction() = action(MessageBundle.message("ml.completion.notifications.third.parties.conflict.action.more.info.title")) { e, notif ->
      notif.expire()
      // A null event project is passed straight through, so the dialog is then opened without a
      // project.
      ShowSettingsUtil.getInstance().showSettingsDialog(e?.project, InlineCompletionConfigurable::class.java)
    }
  }

  /**
   * Wraps a lambda as a NotificationAction. The lambda's event parameter is nullable, even though
   * actionPerformed always supplies a non-null event.
   */
  fun action(label: @NlsContexts.NotificationContent String, run: (AnActionEvent?, Notification) -> Unit): NotificationAction =
    object : NotificationAction(label) {
      override fun actionPerformed(e: AnActionEvent, notification: Notification) {
        run(e, notification)
      }
    }

  /**
   * Uses the group's displayId and adds the actions and block before notify, so the shown balloon
   * already has them. A null project shows it without tying it to a project. Returns the
   * notification.
   */
  fun NotificationGroup.showFullContentBalloon(
    project: Project?,
    title: @NlsContexts.NotificationTitle String,
    content: @NlsContexts.NotificationContent String,
    type: NotificationType,
    actions: Array<AnAction>,
    block: Notification.() -> Unit = {}
  ): Notification = object : Notification(displayId, title, content, type) {}
    .also { actions.forEach(it::addAction) }
    .also(block)
    .also { it.notify(project) }
}
