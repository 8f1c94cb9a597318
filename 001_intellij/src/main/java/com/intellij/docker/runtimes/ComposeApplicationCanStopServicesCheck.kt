/*
 * Reports true only when the runtime is valid and some service is running.
 */
package com.intellij.docker.runtimes

private class ComposeApplicationCanStopServicesCheck(private val runtime: ComposeApplicationRuntime) : () -> Boolean {
  override fun invoke(): Boolean {
    return runtime.isValidRuntime && runtime.isAnyServiceRunning
  }
}
