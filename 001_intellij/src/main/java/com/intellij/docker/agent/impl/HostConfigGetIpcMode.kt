/*
 * Exposes the IPC mode string of a HostConfig as a function; the result may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetIpcMode : Function1<HostConfig, String?> {
  override fun invoke(hostConfig: HostConfig): String? = hostConfig.ipcMode
}
