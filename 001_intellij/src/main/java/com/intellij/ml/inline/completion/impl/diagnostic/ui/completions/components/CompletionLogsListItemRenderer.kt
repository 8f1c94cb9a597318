/*
 * Renders one completion log entry as a list cell by building a new Kotlin UI DSL panel on every
 * call, never reusing a component. The top row shows a progress indicator for the entry state with
 * its start time, plus proposed → shown result counts. The bottom row shows the provider and the
 * elapsed time. Parts whose data is missing are hidden, and the cell colours follow the list's
 * selection and focus.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components

import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.MLCompletionLogItem
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.Component
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.swing.JList
import javax.swing.ListCellRenderer

object CompletionLogsListItemRenderer : ListCellRenderer<MLCompletionLogItem> {

    /**
     * The zone is required because an Instant has no time zone of its own, so a formatter without
     * one cannot format it.
     */
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSS").withZone(ZoneId.systemDefault())

    private val spacing = object : IntelliJSpacingConfiguration() {
        // Tightens the gap between the two rows to 2 so each cell stays compact.
        override val verticalComponentGap: Int = 2
    }

    override fun getListCellRendererComponent(
        list: JList<out MLCompletionLogItem>,
        value: MLCompletionLogItem,
        index: Int,
        isSelected: Boolean,
        cellHasFocus: Boolean
    ): Component {
        return panel {
            customizeSpacingConfiguration(spacing) {
                row {
                    panel {
                        row {
                            progress(value.state).gap(RightGap.SMALL)
                            label(formatter.format(value.id.timestamp))
                        }
                        // Lets the left column take the spare width, which pushes the counts to
                        // the right edge.
                        resizableColumn()
                    }
                    panel {
                        row {
                            label(value.results.proposed?.toString() ?: "?").gap(RightGap.SMALL)
                            comment("→").gap(RightGap.SMALL)
                            label(value.results.shown?.toString() ?: "?").gap(RightGap.SMALL)
                            // The whole counts row is hidden unless both values are known.
                            visible(value.results.shown != null && value.results.proposed != null)
                        }
                    }
                }
                row {
                    panel {
                        row {
                            comment(value.provider ?: "?")
                        }
                        resizableColumn()
                        visible(value.provider != null)
                    }
                    panel {
                        row {
                            // For example, a start of 10:00:00.000 and a finish of 10:00:00.250
                            // give "250ms".
                            comment("${Duration.between(value.id.timestamp, value.finished ?: Instant.now()).toMillis()}ms")
                            visible(value.finished != null)
                        }
                    }
                }
            }
        }.apply {
            border = JBUI.Borders.empty(0, 4)
            // The cell's background and foreground follow isSelected and cellHasFocus.
            background = UIUtil.getListBackground(isSelected, cellHasFocus)
            foreground = UIUtil.getListForeground(isSelected, cellHasFocus)
        }
    }
}
