/*
 * Gives Kotlin builder access to CloseFileResponse, which carries only an optional error message.
 * closeFileResponse and copy both apply the block to a builder and then build the message.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

@JvmName("-initializecloseFileResponse")
inline fun closeFileResponse(block: CloseFileResponseKt.Dsl.() -> kotlin.Unit): CloseFileResponse =
  CloseFileResponseKt.Dsl._create(CloseFileResponse.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
inline fun CloseFileResponse.copy(block: CloseFileResponseKt.Dsl.() -> kotlin.Unit): CloseFileResponse =
  CloseFileResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()

object CloseFileResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: CloseFileResponse.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CloseFileResponse.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CloseFileResponse = _builder.build()

    /**
     * The getter returns a default value when nothing was set, so readers must use hasErrorMessage
     * to tell whether an error was reported.
     */
    var errorMessage: kotlin.String
      @JvmName("getErrorMessage")
      get() = _builder.getErrorMessage()
      @JvmName("setErrorMessage")
      set(value) {
        _builder.setErrorMessage(value)
      }
    fun clearErrorMessage() {
      _builder.clearErrorMessage()
    }
    /**
     * Reports the presence recorded by the builder; after clearErrorMessage it is false again.
     */
    fun hasErrorMessage(): kotlin.Boolean {
      return _builder.hasErrorMessage()
    }
  }
}
