/*
 * Function object returning the text captured by a match's group named secret, or null when that
 * group captured nothing.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import kotlin.jvm.internal.Lambda
import kotlin.text.MatchResult

internal object SecretGroupExtractor : Lambda<String?>(1), (MatchResult) -> String? {
  override fun invoke(result: MatchResult): String? {
    return result.groups["secret"]?.value
  }
}
