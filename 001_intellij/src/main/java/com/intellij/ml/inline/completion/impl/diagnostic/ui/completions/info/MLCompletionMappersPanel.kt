/*
 * Shows, in a diagnostic side tab, how each proposal transformer changed completion suggestions.
 * Each call to addMapper or afterTransformations enables the tab, then appends a bold title row
 * and one row per before/after pair to the shared list model. Rows therefore pile up in call order
 * and are never removed. Titles come from MapperTitleRenderer, which appends optional property
 * fragments in brackets after the name.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info

import com.intellij.ml.inline.completion.impl.MLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.PANEL_PADDING
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.SideTabs
import com.intellij.ml.inline.completion.impl.postprocessing.transformer.DiagnosableProposalTransformer
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.CollectionListModel
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBList
import com.intellij.ui.dsl.builder.panel
import javax.swing.ListCellRenderer

internal class MLCompletionMappersPanel(@NlsSafe override val title: String) : SideTabs.TabComponent {
  private val model = CollectionListModel<SimpleColoredComponent>()

  override val component: DialogPanel = panel {
    row {
      cell(
        JBList(model).apply {
          // The renderer returns the stored component itself, so each row's text and styling are
          // fixed when it is added to the model.
          cellRenderer = ListCellRenderer { _, value, _, _, _ -> value }
          isFocusable = false
        }
      )
    }
  }.apply {
    border = PANEL_PADDING
  }

  override val isEnabled = AtomicProperty(false)

  fun addMapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) {
    // Any added data enables the tab; nothing in this class sets it back to false.
    isEnabled.set(true)
    val titleRenderer = MapperTitleRenderer(mapperDiagnostics.name).apply {
      withProperty {
        append(String.format("%.3f ms", mapperDiagnostics.totalTimeMs), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append(" in total", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
      withProperty {
        val transformedNumber = mapperDiagnostics.mappings.size
        val totalNumber = mapperDiagnostics.invocations
        // The count of recorded mappings is set against the count of invocations, e.g. 3 mappings
        // over 10 calls reads "3 out of 10 transformed".
        append("$transformedNumber out of $totalNumber", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append(" transformed", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
    }
    val renderedMappings = mapperDiagnostics.mappings.map { renderMapping(it.original, it.transformed) }

    addMapper(titleRenderer.render(), renderedMappings)
  }

  fun afterTransformations(original: List<MLCompletionProposal>, transformed: List<MLCompletionProposal>) {
    isEnabled.set(true)
    val titleRenderer = MapperTitleRenderer("After all transformations")
    // zip stops at the shorter list, so extra proposals in either list get no row.
    val renderedMappings = original.zip(transformed).map { (before, after) -> renderMapping(before, after) }

    addMapper(titleRenderer.render(), renderedMappings)
  }

  private fun addMapper(title: SimpleColoredComponent, mappings: List<SimpleColoredComponent>) {
    model.add(title)
    mappings.forEach(model::add)
  }

  private fun renderMapping(
    before: MLCompletionProposal,
    after: MLCompletionProposal
  ) = renderMapping(before.suggestion, after.suggestion)

  private fun renderMapping(
    before: String,
    after: String
  ) = SimpleColoredComponent().apply {
    // Leading tabs indent mapping rows under their title row.
    append("\t\t\t")
    when {
      before == after -> append(before)
      // This branch runs when the result is a substring of the original. Example: before "foo(bar)
      // " and after "foo(bar)" give start 0, so no prefix is written, "foo(bar)" is plain, and the
      // remainder starts at 8, not 9, so the trailing space is highlighted. An empty result
      // matches at 0, so the whole original is highlighted.
      before.contains(after) -> {
        // The parts of the original text that were cut away around the result are highlighted
        val insertionStartPos = before.indexOf(after)

        if (insertionStartPos != 0) {
          appendHighlighted(before.substring(0, insertionStartPos))
        }
        if (after.isNotEmpty()) {
          append(after)
        }

        val remainderFragmentStartPos = insertionStartPos + after.length

        if (remainderFragmentStartPos != before.length) {
          appendHighlighted(before.substring(remainderFragmentStartPos))
        }
      }
      else -> {
        // When the result is not contained in the original, the row shows the result, then an
        // arrow and the original in blue.
        append(after)
        append("  ⟵  $before", originalSuggestionAttribute)
      }
    }
  }

  private fun SimpleColoredComponent.appendHighlighted(fragment: String) {
    // Spaces become visible blocks so that removed whitespace still shows up.
    append(fragment.replace(' ', '▮'), highlightAttributes)
  }

  private class MapperTitleRenderer(private val mapperName: String) {
    private val propertiesBuilders = mutableListOf<SimpleColoredComponent.() -> Unit>()

    /**
     * Returns the renderer for chaining; builders run in the order they were added when render is
     * called.
     */
    fun withProperty(builder: SimpleColoredComponent.() -> Unit) = apply { propertiesBuilders += builder }

    fun render() = SimpleColoredComponent().apply {
      append(mapperName, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
      if (propertiesBuilders.isNotEmpty()) {
        append(" [")
        propertiesBuilders.forEachIndexed { i, builder ->
          builder()
          // The separator goes only between fragments, never after the last one.
          if (i < propertiesBuilders.size - 1) {
            append(", ")
          }
        }
        append("]")
      }
    }
  }

  companion object {
    private val highlightAttributes = SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, JBColor.RED)
    private val originalSuggestionAttribute = SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, JBColor.BLUE)
  }
}
