package com.intellij.docker.view.details

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes
import java.awt.BorderLayout
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The dashboard tab of a runtime: the segments of its scaffold, refilled from the runtime on each refresh.
 */
abstract class DockerAbstractDashboardTab<T : DockerRuntime>(tabManager: DockerTabManager, runtime: T) : DockerDetailsTab<T>(tabManager, runtime) {
  private val panel = JPanel(BorderLayout())

  override val title: Supplier<out String?> get() = TITLE

  override fun createComponent(): JComponent {
    // The models are filled before the panel is first shown.
    refreshTab()
    return panel
  }

  protected abstract fun createScaffold(): Scaffold

  /** Refills the tab's models from the runtime; [selected] tells whether the tab is the one shown. */
  protected abstract fun onRefreshTab(selected: Boolean)

  /** Refills the tab and shows it anew. */
  fun refreshTab() {
    // Selected only when the selected content's component is this very panel, compared by
    // identity.
    onRefreshTab(tabManager.contentManager.getSelectedContent()?.component === panel)
    // The scaffold is rebuilt from the refilled models and replaces the old one; revalidate lays
    // the panel out again.
    panel.removeAll()
    panel.add(createScaffold().createComponent())
    panel.revalidate()
  }

  /**
   * The header is part of the scaffold, so a header change rebuilds the whole tab.
   */
  override fun recomputeHeader() = refreshTab()

  companion object {
    @JvmField
    val TITLE: Supplier<String> = DockerBundle.messagePointer("DockerAbstractDashboardTab.title")
  }
}

/** A link at the end of a segment's title that adds an element, by running [action]. */
fun Scaffold.SimpleSegment.TextFragment.appendStandardAddAction(action: () -> Unit) {
  // The two spaces set the link apart from the title text.
  append("  +", SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES, Runnable(action))
}
