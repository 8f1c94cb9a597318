/*
 * Wraps getEnv as a function value; the returned environment array may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val GetEnv: (CreateContainerCmd) -> Array<String>? = CreateContainerCmd::getEnv
