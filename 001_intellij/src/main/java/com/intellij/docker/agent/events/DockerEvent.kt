/*
 * Models the engine's event stream as a class tree. The abstract base holds the id of the object
 * an event is about. Sealed groups for containers, images, networks and volumes each hold one
 * subclass per action, so a `when` over one group can be exhaustive. Only Updated carries more
 * than that id.
 */
package com.intellij.docker.agent.events

import com.intellij.docker.agent.DockerAgentContainer

/**
 * An event of the engine's event stream, about the object whose id is [elementId].
 */
abstract class DockerEvent(val elementId: String) {
  /**
   * Updated reports the new container's id as elementId; the replaced id is in oldContainerId.
   */
  sealed class Container(elementId: String) : DockerEvent(elementId) {
    class Create(elementId: String) : Container(elementId)
    class Start(elementId: String) : Container(elementId)
    class Restart(elementId: String) : Container(elementId)
    class Pause(elementId: String) : Container(elementId)
    class Unpause(elementId: String) : Container(elementId)
    class Kill(elementId: String) : Container(elementId)
    class Die(elementId: String) : Container(elementId)
    class Stop(elementId: String) : Container(elementId)
    class Healthy(elementId: String) : Container(elementId)
    class Unhealthy(elementId: String) : Container(elementId)
    class Destroy(elementId: String) : Container(elementId)

    /** The container was recreated with a changed configuration under a new id. */
    class Updated(val oldContainerId: String, val newContainer: DockerAgentContainer) : Container(newContainer.containerId)
  }

  /**
   * Image events carry only the image id.
   */
  sealed class Image(elementId: String) : DockerEvent(elementId) {
    class Pull(elementId: String) : Image(elementId)
    class Tag(elementId: String) : Image(elementId)
    class Delete(elementId: String) : Image(elementId)
  }

  /**
   * Network events carry only the network id.
   */
  sealed class Network(elementId: String) : DockerEvent(elementId) {
    class Create(elementId: String) : Network(elementId)
    class Connect(elementId: String) : Network(elementId)
    class Disconnect(elementId: String) : Network(elementId)
    class Destroy(elementId: String) : Network(elementId)
  }

  /**
   * Volume events carry only the volume id.
   */
  sealed class Volume(elementId: String) : DockerEvent(elementId) {
    class Create(elementId: String) : Volume(elementId)
    class Destroy(elementId: String) : Volume(elementId)
  }

  /**
   * simpleName leaves out the enclosing group, so Container.Destroy and Network.Destroy both print
   * as Destroy(id).
   */
  override fun toString(): String = "${javaClass.simpleName}($elementId)"
}
