/*
 * Supplies the docker-java Link type to the generic LinkOptionHandler. That handler receives the
 * option and the BiConsumer that takes a List<Link> for the command.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Link
import com.intellij.docker.agent.cli.model.DockerRunCliParserBase.LinkOptionHandler
import org.apache.commons.cli.Option
import java.util.function.BiConsumer

internal class DockerRunCliParserLinkHandler(option: Option, superCallParam: BiConsumer<CreateContainerCmd, List<Link>>) : LinkOptionHandler<CreateContainerCmd, Link>(option, superCallParam) {

  /**
   * Pairs the name with its alias exactly as given, with no checking or trimming here.
   */
  override fun createLink(name: String, alias: String): Link {
    return Link(name, alias)
  }
}
