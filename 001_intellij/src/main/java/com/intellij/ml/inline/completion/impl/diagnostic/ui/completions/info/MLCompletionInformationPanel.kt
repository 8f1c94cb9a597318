/*
 * Collects diagnostic data for one inline completion session and shows it in a side tab: the
 * chosen provider, the trigger and filter model responses, the skip reason, and proposal counts.
 * All data lives in one immutable State held by an AtomicProperty. Each add method copies the
 * current State with one field changed and sets it back. Every label in the panel is bound to a
 * transform of that property, so the panel updates whenever any of those setters runs.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.diagnostic.AddCachedProposals
import com.intellij.ml.inline.completion.impl.diagnostic.ProviderSelected
import com.intellij.ml.inline.completion.impl.diagnostic.SkipReason
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.SideTabs
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.PANEL_PADDING
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.label
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.panelIfNotNull
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.transform
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.CollectionListModel
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.UIUtil
import kotlin.jvm.JvmInline
import javax.swing.JComponent

class MLCompletionInformationPanel(override val title: @NlsSafe String) : SideTabs.TabComponent {
  /**
   * Single source of truth for the panel; replaced as a whole on every update, never mutated in
   * place.
   */
  private val state = AtomicProperty(State())

  override val indicator: JComponent = label(state.transform { it.provider?.name }, UIUtil.ComponentStyle.SMALL, isGray = true)

  /**
   * Reports the tab as enabled only once a provider has been recorded; each access builds a new
   * transform of the state.
   */
  override val isEnabled: ObservableProperty<Boolean>
    get() = state.transform { it.provider != null }

  override val component: DialogPanel = panel {
    // Each section receives a nullable transform of one State field, which is null until the
    // matching add method has run.
    panelIfNotNull(state.transform { it.provider }) { provider ->
      dataWithLabel(
        MessageBundle.message("ml.completion.diagnostics.provider.name"),
        provider.transform { it?.name }.orUnknown()
      )
    }
    panelIfNotNull(state.transform { it.relevance }) { relevance ->
      addRelevanceModelResponse(relevance, "ml.completion.diagnostics.trigger.model")
    }
    panelIfNotNull(state.transform { it.filter }) { filter ->
      addRelevanceModelResponse(filter, "ml.completion.diagnostics.filter.model")
    }
    panelIfNotNull(state.transform { it.skip }) { skip ->
      dataWithLabel(MessageBundle.message("ml.completion.diagnostics.skip.location.reason"), skip.transform { it?.reason }.orUnknown())
    }
    panel { proposalsData() }
  }.also { it.border = PANEL_PADDING }

  private val model = CollectionListModel<SimpleColoredComponent>()

  private fun Panel.proposalsData() {
    row {
      comment(MessageBundle.message("ml.completion.diagnostics.proposals.label")).gap(RightGap.SMALL)
      // Renders proposed and shown counts as "5 → 3" once both are set; either side reads "?"
      // until its setter runs.
      label("").bindText(state.transform { it.results.proposed?.toString() }.orUnknown()).gap(RightGap.SMALL)
      comment("→").gap(RightGap.SMALL)
      label("").bindText(state.transform { it.results.shown?.toString() }.orUnknown()).gap(RightGap.SMALL)

      // The cached label and its count are visible only after addCachedProposalsCount has stored a
      // value.
      comment(MessageBundle.message("ml.completion.diagnostics.proposals.cached.label")).gap(RightGap.SMALL).visibleIf(state.transform { it.cached != null })
      label("").bindText(state.transform { it.cached?.count?.toString() }.orUnknown()).gap(RightGap.SMALL).visibleIf(state.transform { it.cached != null })
    }
  }

  fun addProviderName(message: ProviderSelected) {
    state.set(state.get().copy(provider = message))
  }

  fun addTriggerModelResponse(response: RelevanceModelResponse) {
    state.set(state.get().copy(relevance = response))
  }

  fun addFilterModelResponse(response: RelevanceModelResponse) {
    state.set(state.get().copy(filter = response))
  }

  fun addSkipReason(reason: SkipReason) {
    state.set(state.get().copy(skip = reason))
  }

  fun addStartProposalsCount(count: Int) {
    // Replaces only the proposed count, keeping any shown count already stored in Results.
    state.set(state.get().copy(results = state.get().results.copy(proposed = count)))
  }

  fun addFinishAddingProposal(count: Int) {
    state.set(state.get().copy(results = state.get().results.copy(shown = count)))
  }

  fun addCachedProposalsCount(cached: AddCachedProposals) {
    // Keeps just the number of cached proposals, so three cached entries become
    // CachedProposals(3).
    state.set(state.get().copy(cached = State.CachedProposals(cached.proposals.size)))
  }

  fun addSilentCompletionMessage() {
    val component = SimpleColoredComponent()
    component.append(
      MessageBundle.message("ml.completion.diagnostics.silent.completion"),
      failColor
    )
    model.add(component)
  }

  /**
   * The name argument is a message-key prefix, so the trigger section reads
   * "ml.completion.diagnostics.trigger.model.response" and ".score". A score of 0.8765 is shown as
   * "0.88", with the decimal separator following the default locale.
   */
  private fun Panel.addRelevanceModelResponse(property: ObservableProperty<RelevanceModelResponse?>, name: String) {
    dataWithLabel(
      MessageBundle.message("$name.response"),
      property.transform { it?.decision?.getNlsSafeName() }.orUnknown()
    )
    dataWithLabel(MessageBundle.message("$name.score"), property.transform { it?.score?.let { score -> "%.2f".format(score) } }.orUnknown())
  }

  /**
   * Builds one row with a gray caption followed by a label whose text follows the given property.
   */
  private fun Panel.dataWithLabel(labelText: @NlsSafe String, data: ObservableProperty<String>): Row = row {
    comment(labelText).gap(RightGap.SMALL)
    label("").bindText(data)
  }

  /**
   * Returns the enum constant's name unchanged, marked NlsSafe so it can be shown without
   * localization.
   */
  private fun Enum<*>.getNlsSafeName(): @NlsSafe String {
    return name
  }

  /**
   * Maps a missing value to "?" so bound labels always receive a non-null string.
   */
  fun ObservableProperty<String?>.orUnknown(): ObservableProperty<String> = transform { it ?: "?" }

  /**
   * Every field defaults to null, so a fresh State shows no sections and "?" counts.
   */
  private data class State(
    val provider: ProviderSelected? = null,
    val relevance: RelevanceModelResponse? = null,
    val filter: RelevanceModelResponse? = null,
    val skip: SkipReason? = null,
    val cached: CachedProposals? = null,
    val results: Results = Results()
  ) {
    data class Results(
      val proposed: Int? = null,
      val shown: Int? = null
    )

    @JvmInline
    value class CachedProposals(val count: Int)
  }

  private companion object {
    /**
     * Plain red text attributes, used for the silent completion message.
     */
    val failColor = SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.RED)
  }
}
