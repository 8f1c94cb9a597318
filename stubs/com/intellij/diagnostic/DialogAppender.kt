// Stand-in for the platform's error-dialog log appender: nothing to delay without the IDE frame.
package com.intellij.diagnostic

object DialogAppender {
  @JvmStatic fun delayPublishingForcibly() {}
  @JvmStatic fun stopForceDelaying() {}
}
