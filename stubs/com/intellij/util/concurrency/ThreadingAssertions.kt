// Stand-in for the platform's threading assertions: there is no read lock to check here, so they pass.
package com.intellij.util.concurrency

object ThreadingAssertions {
  @JvmStatic
  fun softAssertReadAccess() {}
}
