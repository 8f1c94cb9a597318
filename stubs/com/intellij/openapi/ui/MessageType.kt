// Stand-in for the platform's MessageType: the kind of a balloon or notification message.
package com.intellij.openapi.ui

import com.intellij.notification.NotificationType

class MessageType private constructor(val notificationType: NotificationType) {
  /** The option pane's icon of the kind. */
  val defaultIcon: javax.swing.Icon?
    get() = javax.swing.UIManager.getIcon(when (notificationType) {
      NotificationType.ERROR -> "OptionPane.errorIcon"
      NotificationType.WARNING -> "OptionPane.warningIcon"
      else -> "OptionPane.informationIcon"
    })

  companion object {
    @JvmField val INFO = MessageType(NotificationType.INFORMATION)
    @JvmField val WARNING = MessageType(NotificationType.WARNING)
    @JvmField val ERROR = MessageType(NotificationType.ERROR)
  }
}
