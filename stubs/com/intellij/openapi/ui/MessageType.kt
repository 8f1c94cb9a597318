// Stand-in for the platform's MessageType: the kind of a balloon or notification message.
package com.intellij.openapi.ui

import com.intellij.notification.NotificationType

class MessageType private constructor(val notificationType: NotificationType) {
  companion object {
    @JvmField val INFO = MessageType(NotificationType.INFORMATION)
    @JvmField val WARNING = MessageType(NotificationType.WARNING)
    @JvmField val ERROR = MessageType(NotificationType.ERROR)
  }
}
