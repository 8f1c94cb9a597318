/*
 * Wraps withIpv6Address as a function accepting a nullable address and returning the command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val WithIpv6Address: (CreateContainerCmd, String?) -> CreateContainerCmd = CreateContainerCmd::withIpv6Address
