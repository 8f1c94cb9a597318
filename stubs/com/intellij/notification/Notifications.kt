// Stand-in for the platform's notifications: a notification is printed to stdout.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  constructor(groupId: String, content: String, type: NotificationType) : this(groupId, "", content, type)

  val actions: MutableList<AnAction> = mutableListOf()
  var isExpired: Boolean = false
    private set

  var displayId: String? = null
    private set

  var listener: NotificationListener? = null
    private set
  var isImportant: Boolean = true
    private set

  fun setListener(listener: NotificationListener): Notification = apply { this.listener = listener }

  fun setImportant(important: Boolean): Notification = apply { isImportant = important }

  fun addAction(action: AnAction): Notification = apply { actions += action; (action as? NotificationAction)?.owner = this }

  /**
   * Ignores its argument and changes nothing, unlike the platform, whose notification keeps
   * whether it is a suggestion.
   */
  fun setSuggestionType(suggestion: Boolean): Notification = this

  var icon: javax.swing.Icon? = null
    private set

  fun setIcon(icon: javax.swing.Icon?): Notification = apply { this.icon = icon }

  fun setDisplayId(id: String): Notification = apply { displayId = id }

  /** Asks no more for this kind of notification in the project: the stand-in keeps no such choice. */
  fun setDoNotAskFor(project: Project?) {}

  /**
   * Only sets the flag, unlike the platform, which also hides the notification's balloon.
   */
  fun expire() { isExpired = true }

  fun notify(project: Project?) =
    println("[$type] $groupId: " + listOf(title, content).filter { it.isNotEmpty() }.joinToString(": ") +
            actions.joinToString("") { " [${it.templateText}]" })
}

abstract class NotificationAction(text: String?) : AnAction(text) {
  internal var owner: Notification? = null

  abstract fun actionPerformed(e: AnActionEvent, notification: Notification)

  /**
   * The notification is the one this action was added to through addAction, or a blank one if it
   * was never added. The platform instead takes it from the event's data.
   */
  override fun actionPerformed(e: AnActionEvent) = actionPerformed(e, owner ?: Notification("", "", NotificationType.INFORMATION))

  companion object {
    @JvmStatic
    fun create(text: String, actionId: String, action: (AnActionEvent, Notification) -> Unit): NotificationAction =
      object : NotificationAction(text) {
        override fun actionPerformed(e: AnActionEvent, notification: Notification) = action(e, notification)
      }
  }
}

enum class NotificationDisplayType { NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW }

class NotificationGroup(val displayId: String) {
  /**
   * The display type and log choice are dropped here, unlike the platform, whose group keeps them.
   */
  constructor(displayId: String, displayType: NotificationDisplayType, isLogByDefault: Boolean) : this(displayId)

  fun createNotification(content: String, type: NotificationType): Notification = Notification(displayId, content, type)
  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(displayId, title, content, type)
  fun createNotification(content: String, type: com.intellij.openapi.ui.MessageType): Notification =
    Notification(displayId, content, type.notificationType)
}

class NotificationGroupManager private constructor() {
  fun getNotificationGroup(groupId: String): NotificationGroup = NotificationGroup(groupId)

  companion object {
    private val instance = NotificationGroupManager()

    @JvmStatic
    fun getInstance(): NotificationGroupManager = instance
  }
}

/** Told of a click on a link in a notification's text. */
fun interface NotificationListener {
  fun hyperlinkUpdate(notification: Notification, event: javax.swing.event.HyperlinkEvent)
}
