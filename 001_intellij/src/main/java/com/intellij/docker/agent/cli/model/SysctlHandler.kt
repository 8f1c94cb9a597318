/*
 * Checks one key=value argument and stores it in the host config's sysctl map, creating that map
 * if there is none.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import org.apache.commons.cli.Option

class SysctlHandler (private val option: Option): (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, keyValuePair: String?) {
    if (keyValuePair.isNullOrEmpty()) {
      throw CliParserBase.IllegalOptionException(option, keyValuePair)
    }
    // expects "key=value"
    val parts: Array<String> = keyValuePair.split("=", limit = 2).toTypedArray()
    // The split limit of 2 keeps any further '=' in the value: "a=b=c" gives key a and value b=c,
    // while "abc" gives one part and fails.
    if (parts.size != 2) {
      throw CliParserBase.IllegalOptionException(option, keyValuePair)
    }
    val hostConfig = DockerRunCliParser.findOrCreateHostConfig(cmd)
    var allSysctls = hostConfig.sysctls
    if (allSysctls == null) {
      allSysctls = HashMap()
      hostConfig.withSysctls(allSysctls)
    }
    // A repeated key overwrites the earlier value.
    allSysctls[parts[0]] = parts[1]
  }
}
