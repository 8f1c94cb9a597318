/*
 * Pairs a completion's numeric id with its creation time, which defaults to the moment of
 * construction.
 */
package com.intellij.ml.inline.completion.impl.id

import java.time.Instant

data class CompletionId(val value: Long, val timestamp: Instant = Instant.now())
