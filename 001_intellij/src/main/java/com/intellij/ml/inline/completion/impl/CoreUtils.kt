/*
 * Helpers for completion code: a check of where a PSI element's file lives, a similarity score
 * from normalized edit distance, a running sum and a random pass with a given probability.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.PsiElement
import com.intellij.util.text.EditDistance
import kotlin.math.max
import kotlin.random.Random

internal fun PsiElement.isFromThirdPartyLibrary(project: Project): Boolean {
  val projectFileIndex = ProjectFileIndex.getInstance(project)
  // An element whose containing file or virtual file is missing counts as third-party.
  val file = this.containingFile?.virtualFile ?: return true
  return projectFileIndex.isInLibrary(file) || !projectFileIndex.isInProject(file)
}

/**
 * The result is 1 minus the edit distance divided by the longer length, which is at least 1. For
 * example, "abc" against "abd" gives 1 - 1/3 ≈ 0.67. Any distance above maxLength times
 * limitLengthRatio gives 0.0.
 */
internal fun String.calculateSimilarity(other: String, limitLengthRatio: Double = 1.0): Double {
  val maxLength = max(this.length, max(other.length, 1))
  val limit = (maxLength * limitLengthRatio).toInt()
  val editDistance = EditDistance.optimalAlignment(this, other, true, limit)
  if (editDistance > limit) return 0.0
  val editDistanceNormalized = editDistance / maxLength.toDouble()
  return 1 - editDistanceNormalized
}

/**
 * Each entry is the sum of all inputs up to and including it, so [1, 2, 3] becomes [1, 3, 6]. An
 * empty array returns an empty array.
 */
internal fun DoubleArray.cumulativeSum(): DoubleArray {
  val result = DoubleArray(this.size)
  if (result.isEmpty()) return result
  result[0] = this[0]
  for (i in 1..lastIndex) {
    result[i] = result[i - 1] + this[i]
  }
  return result
}

/**
 * A probability of 1 or more always passes and one of 0 or less never passes, with no random draw
 * in either case.
 */
internal fun randomPass(probability: Double): Boolean = probability >= 1.0 || probability > 0.0 && Random.nextDouble() < probability
