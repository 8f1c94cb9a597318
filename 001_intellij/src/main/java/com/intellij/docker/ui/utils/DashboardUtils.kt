package com.intellij.docker.ui.utils

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.UIManager

/** Refills [model] with [items] when they are not the elements it holds, so an unchanged list is left as it is. */
fun <T> refreshIfNeeded(model: DefaultListModel<T>, items: Set<T>) {
  // Compares as sets, so order and duplicates in the model are ignored: [a, b] against {b, a}
  // leaves the model as it is.
  if (model.elements().toList().toSet() == items) return
  model.clear()
  // Refilled in the set's iteration order.
  model.addAll(items)
}

/** Tells the user that a Docker operation failed. */
fun dockerErrorNotification(error: Throwable) {
  // notify(null) ties the notice to no project; with no message, the exception's toString is
  // shown.
  Notification("Docker", "Docker", error.message ?: error.toString(), NotificationType.ERROR).notify(null)
}

/** Draws a line of the separators' color along the sides [insets] give, as wide as they say. */
fun <T : JComponent> T.withBorder(insets: Insets): T = apply {
  border = BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right,
                                           UIManager.getColor("Separator.foreground") ?: java.awt.Color.GRAY)
}
