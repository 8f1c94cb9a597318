/*
 * Rejects an analyzed proposal when any PSI leaf starting inside its inserted range is a comment
 * according to the kit's string literal supporter; proposals with Unknown correctness state pass
 * unchecked.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset

internal class CommentFilter(private val kit: MLCompletionLanguageKit) : ProposalFilter.Adapter("contains comment") {
  override fun checkAnalyzed(proposal: AnalyzedMLCompletionProposal): Boolean {
    val state = proposal.correctnessState
    return when (state) {
      is CorrectnessAnalysisState.Analyzed -> {
        val (_, file, range) = state.enrichment
        val supporter = kit.stringLiteralSupporter
        // walk the leaves that start inside the inserted range
        var element: PsiElement? = file.findElementAt(range.startOffset)
        // A leaf that starts before the range end counts even if it runs past it, and a null leaf
        // from findElementAt ends the walk so the proposal passes.
        while (element != null && element.startOffset < range.endOffset) {
          if (supporter.isComment(element)) return false
          element = PsiTreeUtil.nextLeaf(element)
        }
        true
      }
      CorrectnessAnalysisState.Unknown -> true
    }
  }
}
