/*
 * Builds the log message for a refresh caused by the action's Docker event.
 */
package com.intellij.docker

internal class DockerEventRefreshLog(private val action: ModelRefreshAction) : () -> String {
  override fun invoke(): String {
    return "refresh on docker event ${action.event}"
  }
}
