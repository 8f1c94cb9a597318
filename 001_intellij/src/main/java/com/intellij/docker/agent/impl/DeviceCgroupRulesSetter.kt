/*
 * Writes device cgroup rules, null included, into a HostConfig, discarding the result of
 * withDeviceCgroupRules.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DeviceCgroupRulesSetter :Function2<HostConfig,List<String>?,Unit> {
  override fun invoke(p1:HostConfig,p2:List<String>?) {
    p1.withDeviceCgroupRules(p2)
  }
}
