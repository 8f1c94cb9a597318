/*
 * Merges the port mappings from every spec into one Ports table, then sets that table once as the
 * host config's port bindings.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Ports
import com.intellij.docker.agent.settings.DockerPortSpec

object PublishPortsHandler : (CreateContainerCmd, Array<DockerPortSpec>) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, specs: Array<DockerPortSpec>) {
    // A new table is built on each call, so an empty specs array still sets an empty table.
    val ports = Ports()
    for (nextSpec in specs) {
      // Each spec yields a map from exposed port to binding, and every entry goes into the shared
      // table.
      val bindings = nextSpec.toNativeMap(DockerRunCliParser.ExposeHandler.newExposedPort, Ports::Binding)
      for (entry in bindings.entries) {
        ports.bind(entry.key, entry.value);
      }
    }
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withPortBindings(ports)
  }
}
