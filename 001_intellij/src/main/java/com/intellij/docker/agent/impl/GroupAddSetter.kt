/*
 * Function object that passes a group-add list, null allowed, unchanged into the host config's
 * withGroupAdd.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GroupAddSetter : (HostConfig, List<String>?) -> Unit {
  override fun invoke(config: HostConfig, groupAdd: List<String>?) {
    config.withGroupAdd(groupAdd)
  }
}
