/*
 * Compares the URL lists of the original and modified specifications. Entries are matched by
 * UrlsDiffKeySelector, and matched pairs are compared by a UrlsDiffComparator bound to the same
 * specification.
 */
package com.intellij.swagger.core.diff.model

import com.intellij.swagger.core.diff.SwDiffResult
import com.intellij.swagger.core.diff.calculateDiffBetween
import com.intellij.swagger.model.api.SwUrl

internal class UrlsDiffFunction(private val specification: SwModifiedSpecification) : () -> SwDiffResult<SwUrl> {

  override fun invoke(): SwDiffResult<SwUrl> = calculateDiffBetween(
    specification.original.urls,
    specification.modified.urls,
    UrlsDiffKeySelector,
    UrlsDiffComparator(specification)
  )
}
