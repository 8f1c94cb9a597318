/*
 * Builds the log line for the refresh when a deployment starts.
 */
package com.intellij.docker

internal class DeployStartRefreshMessage(val displayName: String) : () -> String {
  override fun invoke(): String {
    return "refresh on start deploy $displayName"
  }
}
