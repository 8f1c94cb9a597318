/*
 * Gives builder-style Kotlin access to the CanonicalizeResult message. canonicalizeResult starts
 * from a fresh builder and copy starts from an existing message's builder; both run the block on a
 * Dsl wrapper and then build. The result holds either a path or an error, and resultCase tells
 * which one is set.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

object CanonicalizeResultKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: CanonicalizeResult.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      internal fun _create(builder: CanonicalizeResult.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CanonicalizeResult = _builder.build()

     /**
      * Path and error share the result case, so setting either one replaces the other in the
      * builder.
      */
     var path: Path
      @JvmName("getPath")
      get() = _builder.getPath()
      @JvmName("setPath")
      set(value) {
        _builder.setPath(value)
      }
    fun clearPath() {
      _builder.clearPath()
    }
    /**
     * @return Whether the path field is set.
     */
    fun hasPath(): kotlin.Boolean {
      return _builder.hasPath()
    }

     var error: ErrnoMessage
      @JvmName("getError")
      get() = _builder.getError()
      @JvmName("setError")
      set(value) {
        _builder.setError(value)
      }
    fun clearError() {
      _builder.clearError()
    }
    /**
     * @return Whether the error field is set.
     */
    fun hasError(): kotlin.Boolean {
      return _builder.hasError()
    }

    val resultCase: CanonicalizeResult.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()

    fun clearResult() {
      _builder.clearResult()
    }
  }
}
@JvmName("-initializecanonicalizeResult")
inline fun canonicalizeResult(block: CanonicalizeResultKt.Dsl.() -> kotlin.Unit): CanonicalizeResult =
  CanonicalizeResultKt.Dsl._create(CanonicalizeResult.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
inline fun CanonicalizeResult.copy(block: CanonicalizeResultKt.Dsl.() -> kotlin.Unit): CanonicalizeResult =
  CanonicalizeResultKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when no path is set, instead of the default instance that getPath gives for an
 * unset field, so callers need not check hasPath first.
 */
val CanonicalizeResultOrBuilder.pathOrNull: Path?
  get() = if (hasPath()) getPath() else null

/**
 * Follows the same rule as pathOrNull: null unless the error case is the one set.
 */
val CanonicalizeResultOrBuilder.errorOrNull: ErrnoMessage?
  get() = if (hasError()) getError() else null
