/*
 * Base for agent application objects that return their Docker inspection as pretty-printed JSON.
 * Subclasses supply callDockerJavaInspection. inspectJson hands an InspectJsonComputation to the
 * context's promiseApiTask. That computation calls the subclass hook and serializes whatever
 * object comes back with the context's ObjectMapper. The client, mapper and agent are read from
 * the shared context on each access and are never cached here.
 */
package com.intellij.docker.agent.impl

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.i18n.DockerAgentBundle
import org.jetbrains.annotations.Nls
import java.util.concurrent.CompletableFuture

internal abstract class DockerAgentApplicationBase(context: DockerAgentContext) : DockerAgentApplication {
  protected val context: DockerAgentContext = context
  protected val client: DockerClient
    get() = context.client
  protected val objectMapper: ObjectMapper
    get() = context.objectMapper
  override val agent: DockerAgent
    get() = context.agent

  override fun inspectJson(): CompletableFuture<String> {
    return context.promiseApiTask(InspectJsonComputation())
  }

  /**
   * Whatever object this returns is serialized as-is, so its Jackson-visible properties decide the
   * JSON shape, and a NotFoundException escapes through compute.
   */
  @Throws(NotFoundException::class)
  protected abstract suspend fun callDockerJavaInspection(): Any

  private inner class InspectJsonComputation : ApiTask.Computation<String> {
    @Throws(NotFoundException::class)
    override suspend fun compute(): String {
      val inspection = callDockerJavaInspection()
      return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(inspection)
    }
  }

  companion object {
    /**
     * For naming the item, join the aliases in sorted order.
     */
    @Nls
    internal fun Array<out String>?.joinForPresentableName()
      = if (isNullOrEmpty()) {
        DockerAgentBundle.message("DockerAgentApplicationBase.unknown")
    } else {
        // Example: ["web", "db", "web"] gives "db", "web", because the sorted set drops duplicates
        // before quoting and joining with ", ".
        this.toSortedSet().joinToString(transform = { aliase: String -> "\"$aliase\"" })
      }
  }
}
