/*
 * Builds the log line for the refresh after a deployment fails.
 */
package com.intellij.docker

internal class DeployErrorRefreshMessage(val displayName: String) : () -> String {
  override fun invoke(): String {
    return "refresh on error while deploy $displayName"
  }
}
