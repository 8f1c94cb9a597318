package com.intellij.docker.ui.utils

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import javax.swing.DefaultListModel

/** Refills [model] with [items] when they are not the elements it holds, so an unchanged list is left as it is. */
fun <T> refreshIfNeeded(model: DefaultListModel<T>, items: Set<T>) {
  if (model.elements().toList().toSet() == items) return
  model.clear()
  model.addAll(items)
}

/** Tells the user that a Docker operation failed. */
fun dockerErrorNotification(error: Throwable) {
  Notification("Docker", "Docker", error.message ?: error.toString(), NotificationType.ERROR).notify(null)
}
