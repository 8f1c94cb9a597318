/*
 * Sealed root of the payload variants that a SessionMessage carries; subclasses share this
 * package.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

sealed class SessionMessagePayload
