/*
 * Stateless function object that reads a create command's image and passes it through nullize.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.util.nullize

object NullizedImage : (CreateContainerCmd) -> String? {
  override fun invoke(it: CreateContainerCmd): String? {
    return nullize(it.image)
  }
}
