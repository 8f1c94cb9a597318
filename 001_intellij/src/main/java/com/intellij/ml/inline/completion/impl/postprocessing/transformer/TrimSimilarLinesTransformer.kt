package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.util.text.EditDistance

/**
 * Sometimes there is a looping recurrence observable in the models suggestions:
 * ```kotlin
 * var idx = 0
 * var columnNumber = 0
 * pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positionBuffer
 * columnNumber--pushBackBuffer = positi
 * ```
 * This implementation tries to detect such recurrences and output just the first line.
 * With the same example, the final suggestion will be:
 * ```kotlin
 * var idx = 0
 * ```
 *
 * Caveats:
 * 1. This implementation tries to detect similarity on the constrained last [USE_LINES].
 * It saves some performance, but obviously can miss similar lines longer than [USE_LINES] apart.
 */
internal class TrimSimilarLinesTransformer : DiagnosableProposalTransformer("Trim similar lines") {
  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      // two lines (letters and digits only) are similar if their distance is at most THRESHOLD * avg length;
      // once a line similar to an earlier one is similar to a later one again, only the first line is kept
      val lines = proposal.suggestion
        .lines()
        .map { line -> line.filter { c -> c.isLetterOrDigit() } }
        .filter { !it.isBlank() }

      val bad = IntArray(lines.size)
      // Only the last USE_LINES filtered lines start comparisons; j still runs to the end.
      for (i in (lines.size - USE_LINES).coerceAtLeast(0) until lines.size) {
        for (j in i + 1 until lines.size) {
          // optimization: optimalAlignment doesn't calculate distances greater than `threshold` (last arg),
          // we consider distances ≤ expected
          val expectedDist = ((lines[i].length + lines[j].length) / 2.0 * THRESHOLD).toInt()
          // Passing expectedDist + 1 as the limit lets the distance computation stop early while
          // still telling "within threshold" from "beyond it". Example: lengths 10 and 14 give
          // expectedDist 3.
          if (EditDistance.optimalAlignment(lines[i], lines[j], true, expectedDist + 1) <= expectedDist) {
            ++bad[j]
            // A line already matched by an earlier one that now matches a later one marks a repeat
            // of three or more, so everything after the first original line is dropped.
            if (bad[i] >= 1)
              // The first line is taken from the unfiltered suggestion, so it keeps its
              // punctuation and spacing.
              return@diagnoseMapping proposal.withSuggestion(proposal.suggestion.lines().first())
          }
        }
      }
      proposal
    }

  companion object {
    private const val THRESHOLD = 0.3
    private const val USE_LINES = 5
  }
}
