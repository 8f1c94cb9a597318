/*
 * Fixed log text for the refresh after the deployed runtime is registered.
 */
package com.intellij.docker

internal object DeployFinishedRefreshAfterRegister : () -> String {
  override fun invoke(): String {
    return "refresh on deploy finished 2"
  }
}
