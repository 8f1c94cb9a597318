/*
 * Shows an image's labels, taken from the supplied labels function, in a scrollable Name/Value
 * table whose rows are sorted by label name.
 */
package com.intellij.docker.view.details.image

import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTable

/**
 * The labels of an image, as a two-column table sorted by name.
 */
class DockerRuntimeLabelsTab(
  tabManager: DockerTabManager,
  runtime: DockerImageRuntime,
  override val isClosable: Boolean,
  private val labels: (DockerImageRuntime) -> Map<String, String>?,
) : DockerDetailsTab<DockerImageRuntime>(tabManager, runtime) {
  override val title: Supplier<String> = Supplier { "Labels" }

  /**
   * A null map gives no rows, and toSortedMap orders by key, so {b=1, a=2} yields rows (a,2) then
   * (b,1); it is recomputed on every read.
   */
  val rows: List<Pair<String, String>> get() = labels(runtime).orEmpty().toSortedMap().map { it.key to it.value }

  /**
   * Each row becomes a two-cell array matching the "Name" and "Value" column headers.
   */
  override fun createComponent(): JComponent =
    JScrollPane(JTable(rows.map { arrayOf<Any>(it.first, it.second) }.toTypedArray(), arrayOf<Any>("Name", "Value")))
}
