/*
 * Supplies the fixed log message for refreshes from ComposeFilesSynchronizedWithServiceView.TOPIC.
 */
package com.intellij.docker

private data object DockerRuntimesManagerTopicRefreshLog : () -> String {
  override fun invoke(): String {
    return "refresh on event from ComposeFilesSynchronizedWithServiceView.TOPIC"
  }
}
