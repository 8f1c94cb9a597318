/*
 * Writes a possibly null domain name onto a container create command and returns the command that
 * withDomainName yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DomainNameSetter : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, domainName: String?): CreateContainerCmd {
    return cmd.withDomainName(domainName)
  }
}
