/*
 * Adapts a DockerTreeFilter into a plain DockerRuntime predicate by delegating to its applyFilter.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.view.DockerTreeFilter

internal class ComposeServiceFilter(private val filter: DockerTreeFilter) : (DockerRuntime) -> Boolean by filter::applyFilter
