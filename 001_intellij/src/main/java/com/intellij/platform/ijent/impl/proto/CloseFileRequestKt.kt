package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

/**
 * Builds a CloseFileRequest from an empty builder; fields the block leaves unset keep their proto
 * defaults.
 */
@JvmName("-initializecloseFileRequest")
inline fun closeFileRequest(block: CloseFileRequestKt.Dsl.() -> kotlin.Unit): CloseFileRequest =
  CloseFileRequestKt.Dsl._create(CloseFileRequest.newBuilder()).apply { block() }._build()
/**
 * Returns a new message; the receiver is left unchanged and the block edits a builder copied from
 * it.
 */
@kotlin.jvm.JvmSynthetic
inline fun CloseFileRequest.copy(block: CloseFileRequestKt.Dsl.() -> kotlin.Unit): CloseFileRequest =
  CloseFileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
