// Stand-in for the platform's threading assertions: there is no read lock to check here, so they pass; the
// event dispatch thread is Swing's.
package com.intellij.util.concurrency

object ThreadingAssertions {
  @JvmStatic
  fun softAssertReadAccess() {}

  @JvmStatic
  fun assertBackgroundThread() {
    check(!javax.swing.SwingUtilities.isEventDispatchThread()) { "Access from the event dispatch thread is not allowed" }
  }

  @JvmStatic
  fun assertEventDispatchThread() {
    check(javax.swing.SwingUtilities.isEventDispatchThread()) { "Access is allowed from the event dispatch thread only" }
  }
}
