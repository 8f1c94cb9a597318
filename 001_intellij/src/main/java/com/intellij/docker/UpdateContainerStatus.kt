/*
 * Maps a container lifecycle event to a new status on the cached runtime stored under the event's
 * element id.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent

internal suspend fun DockerRuntimesManager.updateContainerStatus(event: DockerEvent) {
  // With the safe call, the cast and the when are evaluated only if the container is cached, so
  // events for unknown containers do nothing. Kill yields a transitional stopping state, Die and
  // Stop both yield Stopped, and Unpause and Restart both yield Running.
  myContainers[event.elementId]?.setStatus(when (event as DockerEvent.Container) {
                                            is DockerEvent.Container.Pause -> DockerContainerStatus.Paused()
                                            is DockerEvent.Container.Unpause, is DockerEvent.Container.Restart -> DockerContainerStatus.Up.Running()
                                            is DockerEvent.Container.Kill -> DockerTransitionStatus.STOPPING
                                            is DockerEvent.Container.Die -> DockerContainerStatus.Stopped()
                                            is DockerEvent.Container.Stop -> DockerContainerStatus.Stopped()
                                            is DockerEvent.Container.Healthy -> DockerContainerStatus.Up.Healthy()
                                            is DockerEvent.Container.Unhealthy -> DockerContainerStatus.Up.Unhealthy()
                                            else -> {
                                              // Other container event types throw, but only for
                                              // containers present in the cache.
                                              throw IllegalStateException()
                                            }
                                          })
}
