/*
 * Session payload that carries the relevance model's response for the trigger.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse

internal data class TriggerModelMessage(val response: RelevanceModelResponse) : SessionMessagePayload()
