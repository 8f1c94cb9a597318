/*
 * Bound one-argument function whose invoke casts the stored receiver to HighEntropyFilter and
 * returns its calculateShannonEntropy result for the given string.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShannonEntropyReference(receiver: Any) : FunctionReferenceImpl(1, receiver,
  HighEntropyFilter::class.java,
  "calculateShannonEntropy",
  "calculateShannonEntropy(Ljava/lang/String;)D",
  0), Function1<String, Any?> {
  override fun invoke(p1: String): Double {
    return (receiver as HighEntropyFilter).calculateShannonEntropy(p1)
  }
}
