/*
 * Keeps only the candidates for which isExcludedCandidate returns false, checked by set
 * membership; the factory returns null for lists of one or no candidates.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.imports.JSImportCandidate

class ExcludedElementsFilter(
  private val acceptedCandidates: Set<JSImportCandidate>,
) : JSImportCandidatesFilter {

  override fun accept(candidate: JSImportCandidate): Boolean = acceptedCandidates.contains(candidate)

  class Factory : JSImportCandidatesFilter.FilterFactory {

    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      if (candidates.size <= 1) return null

      val acceptedCandidates = candidates.asSequence()
        .filterNot { isExcludedCandidate(it) }
        .toSet()

      // If every candidate is excluded, no filter is built, rather than one that would accept
      // nothing.
      if (acceptedCandidates.isEmpty()) return null

      return ExcludedElementsFilter(acceptedCandidates)
    }
  }
}
