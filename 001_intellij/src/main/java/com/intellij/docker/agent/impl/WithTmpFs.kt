/*
 * Calls HostConfig.withTmpFs with the nullable map but returns Unit, so callers keep only the
 * hostConfig they passed.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithTmpFs : (HostConfig, Map<String, String>?) -> Unit {
  override fun invoke(hostConfig: HostConfig, tmpFs: Map<String, String>?) {
    hostConfig.withTmpFs(tmpFs)
  }
}
