package com.intellij.docker

/**
 * Message for the refresh before the deployed runtime is registered.
 */
internal object DeployFinishedRefresh1 : () -> String {
  override fun invoke(): String {
    return "refresh on deploy finished 1"
  }
}
