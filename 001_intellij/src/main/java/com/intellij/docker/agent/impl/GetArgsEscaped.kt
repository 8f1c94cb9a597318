/*
 * Exposes the command's args-escaped getter as a function; result may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val GetArgsEscaped: (CreateContainerCmd) -> Boolean? = CreateContainerCmd::getArgsEscaped
