/*
 * Wraps withHealthcheck as a two-argument function whose HealthCheck may be null; it returns the
 * same command type, so calls can chain.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HealthCheck

internal val WithHealthcheck: (CreateContainerCmd, HealthCheck?) -> CreateContainerCmd = CreateContainerCmd::withHealthcheck
