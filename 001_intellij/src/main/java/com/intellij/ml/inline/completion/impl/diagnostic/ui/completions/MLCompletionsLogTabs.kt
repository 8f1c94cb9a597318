/*
 * Shows a live log of inline completion sessions, with a list of sessions on the left and the
 * selected session's tabs on the right. Session messages from the diagnostics service are handled
 * on the UI thread. There, each completion id gets one list item and one tabs view, kept in two
 * maps that share the same keys. Each payload rebuilds the item's summary and is also handed to
 * that id's tabs. At most ten sessions are kept, and the one with the earliest timestamp is
 * dropped first.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions

import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticMessage
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsListener
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.PipelineStartsWith
import com.intellij.ml.inline.completion.impl.diagnostic.ProviderSelected
import com.intellij.ml.inline.completion.impl.diagnostic.ResultProposals
import com.intellij.ml.inline.completion.impl.diagnostic.SessionMessage
import com.intellij.ml.inline.completion.impl.diagnostic.SessionMessagePayload
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.CompletionLogsListItemRenderer
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info.CompletionsWindowTabs
import com.intellij.ml.inline.completion.impl.id.CompletionId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runInEdt
import com.intellij.ui.CollectionListModel
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.components.BorderLayoutPanel

import java.awt.BorderLayout
import java.time.Instant

import javax.swing.JComponent

internal class MLCompletionsLogTabs : Disposable {
  /**
   * Shares its key set with completionIdToItem, since getOrCreateItem adds and removes entries in
   * both maps together.
   */
  private val completionIdToTab = mutableMapOf<CompletionId, CompletionsWindowTabs>()
  private val completionIdToItem = mutableMapOf<CompletionId, MLCompletionLogItem>()

  private val completionsListModel = CollectionListModel<MLCompletionLogItem>()

  private val completionsListView: JBList<MLCompletionLogItem> = JBList(completionsListModel).apply {
    cellRenderer = CompletionLogsListItemRenderer

    // Swaps the right-hand panel to the selected completion's tabs, leaving it empty when nothing
    // is selected or no tabs exist. The panel field is only read when the event fires, after
    // construction.
    addListSelectionListener {
      completionCurrentPanel.removeAll()
      val selected = selectedValue ?: return@addListSelectionListener
      val tab = completionIdToTab[selected.id] ?: return@addListSelectionListener
      completionCurrentPanel.add(tab.component, BorderLayout.CENTER)
      completionCurrentPanel.revalidate()
      completionCurrentPanel.repaint()
    }
  }

  private val completionCurrentPanel = BorderLayoutPanel()

  /**
   * Horizontal split that gives the list a quarter of the width.
   */
  val component: JComponent = object : OnePixelSplitter(false, 0.25f) {
    init {
      firstComponent = JBScrollPane(completionsListView)
      secondComponent = completionCurrentPanel
    }
  }

  init {
    val service = MLCompletionDiagnosticsService.getInstance()
    service.subscribe(object : DiagnosticsListener {
      override fun messageReceived(message: DiagnosticMessage) {
        // Other message kinds are ignored.
        if (message is SessionMessage) {
          addMessage(message)
        }
      }
    }, this)
  }

  private fun addMessage(message: SessionMessage) {
    val completionId = message.completionId
    // The maps and the list model are only touched on the UI thread.
    runInEdt {
      updateItemRepresentation(getOrCreateItem(completionId), message.payload)
      // The !! holds because getOrCreateItem has just ensured that tabs exist for this id.
      completionIdToTab[completionId]!!.addMessage(message.payload)
      refresh()
    }
  }

  private fun getOrCreateItem(id: CompletionId): MLCompletionLogItem {
    return completionIdToItem[id] ?: run {
      // Evict the oldest completion once the limit is reached
      if (completionIdToItem.size >= MAX_TABS) {
        // The map holds at least MAX_TABS entries here, so a minimum exists. For example, with ten
        // ids stored, the one with the smallest timestamp is evicted before the eleventh is added.
        val idToRemove = completionIdToItem.keys.minByOrNull { it.timestamp }!!
        val item = completionIdToItem.remove(idToRemove)
        completionIdToTab.remove(idToRemove)
        completionsListModel.remove(completionsListModel.getElementIndex(item))
      }

      completionIdToTab[id] = CompletionsWindowTabs()
      val item = MLCompletionLogItem(id, MLCompletionLogItem.State.IN_PROGRESS)
      completionIdToItem[id] = item
      // The newest completion goes to the top and is selected, which fires the listener and shows
      // its new, empty tabs.
      completionsListModel.add(0, item)
      completionsListView.selectedIndex = 0
      item
    }
  }

  private fun updateItemRepresentation(item: MLCompletionLogItem, payload: SessionMessagePayload) {
    // Items are immutable copies: a provider selection sets the provider, a pipeline start records
    // how many were proposed, and the final proposals mark success with the shown count and finish
    // time.
    val updatedItem = when (payload) {
      is ProviderSelected -> {
        item.copy(provider = payload.name)
      }
      is PipelineStartsWith -> {
        item.copy(results = item.results.copy(proposed = payload.proposals.size))
      }
      is ResultProposals -> {
        item.copy(state = MLCompletionLogItem.State.SUCCEEDED, results = item.results.copy(shown = payload.proposals.size), finished = Instant.now())
      }

      else -> null
    }

    if (updatedItem != null) {
      // Finds the old item in the model by equality and replaces it in place, then updates the map
      // so the next message copies from the latest version.
      completionsListModel.setElementAt(updatedItem, completionsListModel.getElementIndex(item))
      completionIdToItem[item.id] = updatedItem
    }
  }

  private fun refresh() {
    component.revalidate()
    component.repaint()
  }

  override fun dispose() = Unit

  private companion object {
    const val MAX_TABS: Int = 10
  }
}
