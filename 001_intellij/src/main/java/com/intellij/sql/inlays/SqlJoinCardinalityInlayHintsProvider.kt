/*
 * Shows an inline hint with the left and right cardinality of each SQL join, placed at the start
 * of its join condition. The collector handles only join expressions, skips any whose analyse()
 * gives null, and shows the hint only when the option for that join type is enabled.
 */
package com.intellij.sql.inlays

import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.joinCardinality.analyse
import com.intellij.sql.joinCardinality.SqlJoinType
import com.intellij.sql.psi.SqlJoinExpression

class SqlJoinCardinalityInlayHintsProvider : InlayHintsProvider, DumbAware {
  override fun createCollector(file: PsiFile, editor: Editor): SharedBypassCollector {
    return object : SharedBypassCollector {
      override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
        // The collector is handed elements one at a time, and all other element kinds are ignored.
        if (element !is SqlJoinExpression) return
        val analysis = element.analyse() ?: return
        sink.whenOptionEnabled(analysis.joinType.getOptionId()) {
          sink.addPresentation(
            InlineInlayPosition(analysis.condition.textOffset, true),
            hasBackground = true,
          ) {
            // For example, cardinality texts "1" and "N" render as "1<->N:".
            this.text("${analysis.leftCardinality.text}<->${analysis.rightCardinality.text}:")
          }
        }
      }
    }
  }

  /**
   * The when has no else branch, so every join type needs its own option id here.
   */
  private fun SqlJoinType.getOptionId(): String {
    return when (this) {
      SqlJoinType.INNER -> "inner.join"
      SqlJoinType.LEFT -> "left.join"
      SqlJoinType.RIGHT -> "right.join"
      SqlJoinType.FULL -> "full.join"
    }
  }
}
