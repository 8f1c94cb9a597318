/*
 * Wraps getPortSpecs as a function value; the returned string array may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val GetPortSpecs: (CreateContainerCmd) -> Array<String>? = CreateContainerCmd::getPortSpecs
