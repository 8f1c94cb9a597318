/*
 * Shows an image's root-filesystem layer digests in a scrolling list. Creating the component
 * starts a background read through docker inspect, and the result, or a single error line, is
 * posted back to the Swing thread into the shared list model.
 */
package com.intellij.docker.view.details.image.layers

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.docker.cli.inspect
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.openapi.diagnostic.Logger
import java.util.function.Supplier
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import kotlinx.coroutines.launch

private val logger by lazy { Logger.getInstance(DockerImageLayersTab::class.java) }

/**
 * The layers of an image, bottom first, as `docker inspect` gives the digests of its root filesystem; read when the tab is shown.
 */
class DockerImageLayersTab(tabManager: DockerTabManager, runtime: DockerImageRuntime) : DockerDetailsTab<DockerImageRuntime>(tabManager, runtime) {
  override val title: Supplier<String> = Supplier { "Layers" }
  override val isClosable: Boolean get() = true

  /**
   * Filled asynchronously, so the list stays empty until the background read finishes.
   */
  val layers: DefaultListModel<String> = DefaultListModel()

  override fun createComponent(): JComponent {
    runtime.context.runtimesManager.scope.launch {
      val found = try {
        // The template prints the layers as a JSON array, and each element becomes one row of
        // text; for example, two digests give two rows.
        ObjectMapper().readTree(runtime.inspect("{{json .RootFS.Layers}}")).map { it.asText() }
      }
      catch (e: Exception) {
        logger.warn("Cannot read the layers of ${runtime.presentableName}", e)
        listOf("Cannot read the layers: ${e.message}")
      }
      // Swing models must change on the event thread, and clearing first makes a repeated
      // createComponent call replace the rows instead of appending to them.
      SwingUtilities.invokeLater { layers.clear(); layers.addAll(found) }
    }
    return JScrollPane(JList(layers))
  }
}
