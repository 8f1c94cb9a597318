package com.intellij.docker

/**
 * Message for the refresh after the deployed runtime is registered.
 */
internal object DeployFinishedRefresh2 : () -> String {
  override fun invoke(): String {
    return "refresh on deploy finished 2"
  }
}
