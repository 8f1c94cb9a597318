/*
 * Wraps the command's getCmd getter as a function returning a nullable array.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val GetCmd: (CreateContainerCmd) -> Array<String>? = CreateContainerCmd::getCmd
