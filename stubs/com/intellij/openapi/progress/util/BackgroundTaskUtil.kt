// Stand-in for the platform's background task helpers: the application bus's publisher of a topic.
package com.intellij.openapi.progress.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

object BackgroundTaskUtil {
  @JvmStatic
  fun <L : Any> syncPublisher(topic: Topic<L>): L = ApplicationManager.getApplication().messageBus.syncPublisher(topic)
}
