package com.intellij.cwm.plugin.ui

/** The notifications the host shows, under their display ids. */
object CWMHostNotifications {
  /**
   * These values are the ids the notifications are shown and configured under; renaming one
   * changes its id.
   */
  enum class DisplayId(val value: String) {
    GUEST_JOINED("cwm.host.guest.joined"),
    GUEST_LEFT("cwm.host.guest.left"),
    FOLLOWING_STOPPED("cwm.host.following.stopped"),
    SESSION_ENDED("cwm.host.session.ended"),
  }
}
