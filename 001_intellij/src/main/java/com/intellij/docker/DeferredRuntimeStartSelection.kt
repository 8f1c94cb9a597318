/*
 * A suspend callback that passes the stored deferred runtime to select on every call. It pairs
 * with the deploy-start refresh message.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.ui.utils.select

internal class DeferredRuntimeStartSelection(private val self: DockerDeferredRuntime<DockerApplicationRuntime>) : suspend () -> Unit by {
  select(self)
}
