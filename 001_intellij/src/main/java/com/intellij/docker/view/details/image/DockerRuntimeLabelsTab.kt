package com.intellij.docker.view.details.image

import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import javax.swing.JScrollPane
import javax.swing.JTable

/**
 * The labels of an image, as a two-column table sorted by name.
 */
class DockerRuntimeLabelsTab(
  val tabManager: DockerTabManager,
  val runtime: DockerImageRuntime,
  val isCloseable: Boolean,
  private val labels: (DockerImageRuntime) -> Map<String, String>?,
) : DockerDetailsTab {

  val rows: List<Pair<String, String>> get() = labels(runtime).orEmpty().toSortedMap().map { it.key to it.value }

  override val content: Content by lazy {
    val table = JTable(rows.map { arrayOf<Any>(it.first, it.second) }.toTypedArray(), arrayOf<Any>("Name", "Value"))
    ContentFactory.getInstance().createContent(JScrollPane(table), "Labels", false)
  }
}
