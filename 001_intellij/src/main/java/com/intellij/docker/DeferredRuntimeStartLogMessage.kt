/*
 * Builds one fixed log text naming the runtime, for a refresh when a deploy starts.
 */
package com.intellij.docker

internal class DeferredRuntimeStartLogMessage(private val presentableName: String) : () -> String by {
  "refresh on start deploy $presentableName"
}
