package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import org.jetbrains.annotations.Nls
import java.util.function.Supplier
import javax.swing.Icon

/**
 * What a node of the Docker tree shows of its state: an icon, a text and an optional description.
 */
interface DockerStatus {
  val icon: Icon
  val text: Supplier<@Nls String>
  /**
   * Null unless a status overrides it.
   */
  val description: Supplier<@Nls String>? get() = null

  companion object {
    @JvmStatic
    fun create(icon: Icon, text: Supplier<@Nls String>): DockerStatus = object : DockerStatus {
      override val icon = icon
      override val text = text
    }
  }
}

/**
 * The state a container is in, as the engine reports it.
 */
sealed class DockerContainerStatus(override val icon: Icon, key: String) : DockerStatus {
  /**
   * The text is looked up in the bundle anew on each get.
   */
  override val text: Supplier<String> = Supplier { DockerBundle.message(key) }

  /**
   * All running states share one icon, and paused and stopped share the stopped icon.
   */
  sealed class Up(key: String) : DockerContainerStatus(DockerIcons.SingleRunningContainer, key) {
    /**
     * These are classes, so each status is a new instance and instances compare by identity.
     */
    class Running : Up("DockerContainerStatus.running")
    class Healthy : Up("DockerContainerStatus.healthy")
    class Unhealthy : Up("DockerContainerStatus.unhealthy")
  }

  class Paused : DockerContainerStatus(DockerIcons.SingleStoppedContainer, "DockerContainerStatus.paused")
  class Stopped : DockerContainerStatus(DockerIcons.SingleStoppedContainer, "DockerContainerStatus.stopped")
}

/**
 * A state shown while an operation on the object is under way.
 */
enum class DockerTransitionStatus(private val key: String) : DockerStatus {
  STARTING("DockerTransitionStatus.starting"),
  STOPPING("DockerTransitionStatus.stopping"),
  DELETING("DockerTransitionStatus.deleting");

  /**
   * Every transition shows the stopped-container icon.
   */
  override val icon: Icon get() = DockerIcons.SingleStoppedContainer
  override val text: Supplier<String> = Supplier { DockerBundle.message(key) }
}
