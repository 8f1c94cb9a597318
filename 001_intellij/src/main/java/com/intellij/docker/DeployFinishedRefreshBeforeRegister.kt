/*
 * Fixed log text for the refresh before the deployed runtime is registered.
 */
package com.intellij.docker

internal object DeployFinishedRefreshBeforeRegister : () -> String {
  override fun invoke(): String {
    return "refresh on deploy finished 1"
  }
}
