/*
 * Renders ML completion proposals as styled rows in a diagnostic tab, with a running count shown
 * as the tab's indicator. Each add method enables the tab, raises the total and appends pre-styled
 * SimpleColoredComponent rows to the shared model, which the list then displays. addFiltered
 * reuses add and then restyles rows it looks up by index. Grouped proposals appear as a key row
 * followed by indented members. Analyzed proposals get a wave underline on each character, colored
 * by error severity.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.FilterModelMessage
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.PANEL_PADDING
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.SideTabs
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.label
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.postprocessing.filter.FilterReason
import com.intellij.openapi.editor.markup.EffectType
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.util.transform
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.CollectionListModel
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBList
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.UIUtil
import javax.swing.JComponent
import javax.swing.ListCellRenderer
import kotlin.math.roundToInt

class MLCompletionProposalsList(@NlsSafe override val title: String) : SideTabs.TabComponent {
    val model = CollectionListModel<SimpleColoredComponent>()

    override val component: DialogPanel = panel {
        row {
            val list = JBList(model).apply {
                // The renderer returns the stored component itself and ignores selection and
                // focus, so each row looks exactly as it was styled when added.
                cellRenderer = ListCellRenderer { _, value, _, _, _ -> value }
                isFocusable = false
            }
            cell(list)
        }
    }.apply {
        border = PANEL_PADDING
    }

    /**
     * Starts false, so the tab is disabled until something is added; the shown code only ever sets
     * it to true.
     */
    override val isEnabled: AtomicProperty<Boolean> = AtomicProperty(false)

    /**
     * Counts proposals, not rows, so it can differ from the model size when groups are added.
     */
    private val total = AtomicProperty(0)
    override val indicator: JComponent? =
        label(total.transform { it.toString() }, UIUtil.ComponentStyle.SMALL, true)

    fun add(proposals: List<MLCompletionProposal>) {
        isEnabled.set(true)
        total.updateAndGet { it + proposals.size }
        for (proposal in proposals) {
            model.add(
                SimpleColoredComponent().apply {
                    append(proposal.suggestion)
                    // The score is shown as a rounded percentage in gray; for example, a score of
                    // 0.873 shows as " 87%".
                    append(" ${(proposal.score * 100).roundToInt()}%", detailsTextAttributes)
                },
            )
        }
    }

    fun addGroups(groups: Map<RawMLCompletionProposal, List<RawMLCompletionProposal>>) {
        isEnabled.set(true)
        // Every group member counts, including one equal to the key that is not shown. For
        // example, key "foo" with members ["foo", "foo()"] adds 2 to the total but shows only the
        // rows "foo" and "    foo()".
        total.updateAndGet { it + groups.values.sumOf(List<RawMLCompletionProposal>::size) }
        groups.forEach { groupKey, groupItem ->
            model.add(
                SimpleColoredComponent().apply {
                    append(groupKey.suggestion)
                },
            )
            groupItem.filter { it.suggestion != groupKey.suggestion }.forEach {
                model.add(
                    SimpleColoredComponent().apply {
                        append("    ${it.suggestion}", detailsTextAttributes)
                    },
                )
            }
        }
    }

    fun addFiltered(items: List<Pair<MLCompletionProposal, FilterReason?>>) {
        isEnabled.set(true)
        add(items.map(Pair<MLCompletionProposal, *>::first))
        // For each item with a non-null reason, the row at the same index in the model gets a red
        // strikeout and the reason appended.
        items.map(Pair<*, FilterReason?>::second).forEachIndexed { index, reason ->
            if (reason != null) {
                val model = model.getElementAt(index)
                val iterator = model.iterator()
                while (iterator.hasNext()) {
                    iterator.next()
                    // Each fragment's attributes are converted, given a red strikeout and
                    // converted back, so their existing colors, such as the gray percentage, are
                    // kept.
                    iterator.textAttributes = iterator.textAttributes.toTextAttributes().apply {
                        effectType = EffectType.STRIKEOUT
                        effectColor = JBColor.RED
                    }.let { SimpleTextAttributes.fromTextAttributes(it) }
                }
                model.append(" ${reason.filterDescription}", filteredReasonTextAttributes)
            }
        }
    }

    fun addAnalyzed(proposals: List<AnalyzedMLCompletionProposal>) {
        isEnabled.set(true)
        total.updateAndGet { it + proposals.size }
        for (proposal in proposals) {
            model.add(
                SimpleColoredComponent().apply {
                    // With no correctness information, the suggestion is shown plain with a gray
                    // note and no underline.
                    if (proposal.correctnessState is CorrectnessAnalysisState.Unknown) {
                        append(proposal.suggestion)
                        append(" ")
                        append(MessageBundle.message("ml.completion.diagnostics.no.semantic.correctness.information"), detailsTextAttributes)
                    } else {
                        val errors = proposal.correctnessState.errors()
                        // Per-character underline color: critical errors override acceptable ones
                        val colors = Array(proposal.suggestion.length) { JBColor.GREEN }
                        errors
                            .filter { it.severity == Severity.ACCEPTABLE }
                            .flatMap { it.location.startOffset until it.location.endOffset }
                            .forEach { colors[it] = JBColor.YELLOW }
                        errors
                            .filter { it.severity == Severity.CRITICAL }
                            .flatMap { it.location.startOffset until it.location.endOffset }
                            .forEach { colors[it] = JBColor.RED }
                        // zip stops at the shorter side, and both sides have the suggestion's
                        // length, so each character gets exactly one fragment.
                        for ((char, color) in proposal.suggestion.toList().zip(colors)) {
                            val attributes = TextAttributes().apply {
                                effectType = EffectType.WAVE_UNDERSCORE
                                effectColor = color
                            }
                            append(char.toString(), SimpleTextAttributes.fromTextAttributes(attributes))
                        }
                        // With no errors the suggestion is all green and nothing follows it;
                        // otherwise the error names are appended in red, separated by ", ".
                        if (errors.isNotEmpty()) {
                            append(" ")
                            append(errors.joinToString { it.debugName }, correctnessErrorTextAttributes)
                        }
                    }
                },
            )
        }
    }

    fun addFilterModelResponse(message: FilterModelMessage) {
        isEnabled.set(true)
        // Each filter-model message adds exactly one row, so the total grows by one.
        total.updateAndGet { it + 1 }
        model.add(
            SimpleColoredComponent().apply {
                // A failing message strikes the suggestion through in red, while a passing one
                // leaves it plain; either way the response follows in gray.
                if (message.pass) {
                    append(message.proposal.suggestion)
                } else {
                    append(
                        message.proposal.suggestion,
                        TextAttributes().apply {
                            effectType = EffectType.STRIKEOUT
                            effectColor = JBColor.RED
                        }.let { SimpleTextAttributes.fromTextAttributes(it) },
                    )
                }
                append(" ")
                append(message.response.toString(), detailsTextAttributes)
            },
        )
    }

    /**
     * The attributes are shared by all instances. The filter-reason and correctness-error styles
     * are currently identical red foregrounds.
     */
    private companion object {
        private val detailsTextAttributes: SimpleTextAttributes = SimpleTextAttributes.GRAYED_ATTRIBUTES

        private val filteredReasonTextAttributes: SimpleTextAttributes =
            SimpleTextAttributes.fromTextAttributes(TextAttributes().also { it.foregroundColor = JBColor.RED })

        private val correctnessErrorTextAttributes: SimpleTextAttributes =
            SimpleTextAttributes.fromTextAttributes(TextAttributes().also { it.foregroundColor = JBColor.RED })
    }
}
