/*
 * Gives the images group a single tab with a reference field and a Pull button. The button parses
 * the trimmed text into a DockerRepoTag and calls pullImage. pullImage runs a deployment from that
 * tag in the agent's coroutine scope and returns its outcome as a CompletableFuture. A failed
 * future is reported through dockerErrorNotification via exceptionallyAsyncOnEdt, and it then
 * completes with an empty list.
 */
package com.intellij.docker.view.details.image

import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.ui.utils.dockerErrorNotification
import com.intellij.docker.utils.exceptionallyAsyncOnEdt
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import java.util.function.Supplier
import javax.swing.JComponent
import java.util.concurrent.CompletableFuture
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JTextField
import kotlinx.coroutines.future.future

/**
 * The details of the images group: a tab to pull an image.
 */
internal class DockerImagesGroupDetailsProvider(private val group: DockerGroupRuntime.ImagesGroup) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(ImagePullTab(tabManager, group))

  /**
   * Pulls an image by its reference through the connection's agent.
   */
  class ImagePullTab(tabManager: DockerTabManager, private val group: DockerGroupRuntime.ImagesGroup)
    : DockerDetailsTab<DockerGroupRuntime.ImagesGroup>(tabManager, group) {
    override val title: Supplier<String> = Supplier { "Pull" }

    override fun createComponent(): JComponent {
      val reference = JTextField(30)
      return JPanel().apply {
        add(reference)
        add(JButton("Pull").apply {
          addActionListener {
            // The returned future is not kept; the only effect of a failure is the notification,
            // after which the result becomes an empty list.
            pullImage(DockerRepoTag.fromString(reference.text.trim())).exceptionallyAsyncOnEdt { dockerErrorNotification(it); emptyList() }
          }
        })
      }
    }

    fun pullImage(tag: DockerRepoTag): CompletableFuture<List<DockerResponseItem.AuxDetail>> {
      val agent = group.context.agent
      // future starts the block in the agent's scope and completes the returned CompletableFuture
      // with the block's value or its exception.
      return agent.scope.future {
        val reference = tag.getFullyQualifiedReference(true)
        // The identity path mapper passes every path through unchanged before deploy runs.
        val result = agent.createDeployment(DockerDeploymentConfig.FromTag(reference), DockerAgentPathMapper { it }).deploy()
        // When deploy yields no agentImage, this throws IllegalStateException naming the
        // reference, and that fails the future so the button's handler shows it.
        val image = checkNotNull(result.agentImage) { "No image pulled for $reference" }
        // The result has exactly one entry: the tag (tagNotNull), the pulled image's id and its
        // size.
        listOf(DockerResponseItem.AuxDetail(tag.tagNotNull, image.imageId, image.image.size))
      }
    }
  }
}
