package com.intellij.docker.agent.terminal.pipe

import com.intellij.docker.agent.ServicesRegistrar

/**
 * Whether the output of Docker processes is logged too, as the registry key `docker.verbose.logging` says.
 */
fun isVerboseLoggingEnabled(): Boolean =
  ServicesRegistrar.get(ServicesRegistrar.REGISTRY_SETTINGS_SERVICE)?.getBoolean("docker.verbose.logging") == true
