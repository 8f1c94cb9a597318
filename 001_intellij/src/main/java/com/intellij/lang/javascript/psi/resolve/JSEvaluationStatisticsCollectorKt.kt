/*
 * Appends the two response counts as two newline-ended lines to the caller's builder, which
 * dispose then logs.
 */
@file:JvmName("JSEvaluationStatisticsCollectorKt")

package com.intellij.lang.javascript.psi.resolve

fun printEvaluationStatistics(responseReceivedCount: Int, responseGotFromCacheCount: Int, builder: StringBuilder
) {
  builder.append("Responses from service: $responseReceivedCount").append('\n')
  builder.append("Results taken from response caches: $responseGotFromCacheCount").append('\n')
}
