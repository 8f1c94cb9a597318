/*
 * True for a valid runtime where not all services lack a container.
 */
package com.intellij.docker.runtimes

private class ComposeApplicationHasServicesWithContainersCheck(private val runtime: ComposeApplicationRuntime) : () -> Boolean {
  override fun invoke(): Boolean {
    return runtime.isValidRuntime && !runtime.isAllServicesWithoutContainers
  }
}
