package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent

internal suspend fun DockerRuntimesManager.updateContainerRuntime(event: DockerEvent) {
  (event as DockerEvent.Container.Updated).let {
    // The cast fails for any other event type, so only Updated events may reach here.
    val newAgentContainer = it.newContainer
    // the runtime is re-keyed under the new id, so it must not be disposed
    myContainers.removeWithoutDisposing(event.oldContainerId)?.also { container ->
      myContainers[event.elementId] = container.also { runtime -> runtime.setAgentApplication(newAgentContainer, true) }
      // Only cleared when the old id was found; otherwise the new id stays marked as updating.
      myUpdatingContainers.remove(event.elementId)
    }
  }
}
