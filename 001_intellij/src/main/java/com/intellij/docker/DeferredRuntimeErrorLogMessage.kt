/*
 * Builds one fixed log text naming the runtime, for a refresh after a deploy error.
 */
package com.intellij.docker

internal class DeferredRuntimeErrorLogMessage(private val presentableName: String) : () -> String by {
  "refresh on error while deploy $presentableName"
}
