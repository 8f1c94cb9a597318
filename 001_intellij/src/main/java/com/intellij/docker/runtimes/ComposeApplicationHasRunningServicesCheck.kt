/*
 * Yields true only for a valid runtime with at least one running service.
 */
package com.intellij.docker.runtimes

private class ComposeApplicationHasRunningServicesCheck(private val runtime: ComposeApplicationRuntime) : () -> Boolean {
  override fun invoke(): Boolean {
    return runtime.isValidRuntime && runtime.isAnyServiceRunning
  }
}
