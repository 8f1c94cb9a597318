/*
 * Accepts a Compose project entry only if its key is absent from the set: with {a}, b passes and a
 * fails.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeApplicationRuntime

internal class RuntimesFilterPredicate(val allExistingComposeProjects: Set<String>) : (Map.Entry<String, ComposeApplicationRuntime>) -> Boolean {
  override fun invoke(it: Map.Entry<String, ComposeApplicationRuntime>): Boolean {
    return !allExistingComposeProjects.contains(it.key)
  }
}
