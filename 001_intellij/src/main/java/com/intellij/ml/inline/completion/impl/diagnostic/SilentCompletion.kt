/*
 * Payload with no data; as a data object it is a single instance.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

data object SilentCompletion : SessionMessagePayload()
