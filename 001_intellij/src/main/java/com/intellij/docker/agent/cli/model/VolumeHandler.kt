/*
 * Sorts each value of the volume option into an anonymous Volume or a Bind parsed by
 * FixedBindParser, then applies each kind in one call.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.fix.FixedBindParser
import org.apache.commons.cli.Option

class VolumeHandler(option: Option) : CliParserBase.ListHandler<CreateContainerCmd>(option) {
  override fun handleValueList(values: Array<String>) {
    val volumes = ArrayList<Volume>()
    val binds = ArrayList<Bind>()
    for (value in values) {
      // a value with ':' is a bind mount, otherwise an anonymous volume
      if (!value.contains(":")) {
        volumes.add(Volume(value))
      } else {
        val bind = FixedBindParser.parse(value)
        binds.add(bind)
      }
    }
    // Each setter runs only if its list has entries, so input with only binds leaves the command's
    // volumes untouched, and the reverse holds too.
    if (volumes.isNotEmpty()) {
      cmd.withVolumes(volumes)
    }
    if (!binds.isEmpty()) {
      DockerRunCliParser.findOrCreateHostConfig(cmd).withBinds(binds)
    }
  }
}
