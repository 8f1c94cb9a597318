package com.intellij.docker.runtimes

import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.view.DockerTreeFilter

/**
 * Counts as a devcontainer only while the tree shows the devcontainers node.
 */
private fun isDevcontainer(runtime: DockerApplicationRuntime) = !DockerTreeFilter.getInstance().areDevcontainersNodeHidden() &&
                                                                Devcontainer.asDevcontainer(runtime.agentContainer) != null
