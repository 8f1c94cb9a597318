/*
 * Function object that spreads the Link array into the host config's withLinks vararg, one
 * argument per link.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Link

internal object LinksSetter : (HostConfig, Array<Link>) -> Unit {
  override fun invoke(config: HostConfig, links: Array<Link>) {
    config.withLinks(*links)
  }
}
