/*
 * Wraps getEntrypoint as a function value; the returned array may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val GetEntrypoint: (CreateContainerCmd) -> Array<String>? = CreateContainerCmd::getEntrypoint
