package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

/**
 * Builds a CloseFileResponse from an empty builder; fields the block leaves unset keep their proto
 * defaults.
 */
@JvmName("-initializecloseFileResponse")
inline fun closeFileResponse(block: CloseFileResponseKt.Dsl.() -> kotlin.Unit): CloseFileResponse =
  CloseFileResponseKt.Dsl._create(CloseFileResponse.newBuilder()).apply { block() }._build()
/**
 * Returns a new message; the receiver is left unchanged and the block edits a builder copied from
 * it.
 */
@kotlin.jvm.JvmSynthetic
inline fun CloseFileResponse.copy(block: CloseFileResponseKt.Dsl.() -> kotlin.Unit): CloseFileResponse =
  CloseFileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
