/*
 * Handles a network removal by dropping the entry keyed by the event's element id from myNetworks.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent

internal class NetworkRemovalHandler(private val manager: DockerRuntimesManager, private val event: DockerEvent) {
  suspend operator fun invoke() {
    manager.myNetworks.remove(event.elementId)
  }
}
