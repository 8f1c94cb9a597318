/*
 * Parses each log-opt value as key=value and stores the pair in the option map of the command's
 * log configuration, creating that map on first use.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.cli.model.CliParserBase.IllegalOptionException
import com.intellij.docker.agent.cli.model.CliParserBase.ListHandler
import org.apache.commons.cli.Option

internal class DockerRunCliParserLogOptHandler(option: Option) : ListHandler<CreateContainerCmd>(option) {

  override fun handleValueList(values: Array<out String>) {
    values.forEach {
      val target = DockerRunCliParser.getOrCreateLogConfig(cmd)
      // The map is created only when absent, so new pairs add to any already stored instead of
      // replacing them.
      if (target.config == null) target.config = HashMap()
      val configOption = target.config!!
      // limit = 2 keeps any later '=' in the value, so "a=b=c" gives key "a" and value "b=c". A
      // value with no '=' yields one part and throws.
      val keyAndVal = it.split("=", limit = 2)
      if (keyAndVal.size != 2) throw IllegalOptionException(option, it)
      // Trimming drops spaces and control characters at both ends, and a repeated key overwrites
      // the earlier value.
      configOption[keyAndVal[0].trim { c -> c <= ' ' }] = keyAndVal[1].trim { c -> c <= ' ' }
    }
  }
}
