/*
 * True for a valid runtime where not every service is running.
 */
package com.intellij.docker.runtimes

private class ComposeApplicationHasStoppedServicesCheck(private val runtime: ComposeApplicationRuntime) : () -> Boolean {
  override fun invoke(): Boolean {
    return runtime.isValidRuntime && !runtime.isAllServicesRunning
  }
}
