// Stand-in for the platform's balloons: a notification's balloon is a panel with its title and text, hidden when asked.
package com.intellij.notification.impl

import com.intellij.notification.Notification
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.wm.IdeFrame
import com.intellij.ui.BalloonLayoutData

object NotificationsManagerImpl {
  @JvmStatic fun createBalloon(frame: IdeFrame, notification: Notification, showCallout: Boolean, hideOnClickOutside: Boolean,
                               layoutData: BalloonLayoutData, parentDisposable: Disposable): Balloon =
    Balloon(notification.title, notification.content).also { balloon -> com.intellij.openapi.util.Disposer.register(parentDisposable) { balloon.hide() } }
}
