/*
 * Gives Kotlin builder access to CloseFileRequest, whose only field here is openedFileId.
 * closeFileRequest builds from a new builder and copy from the message's own builder, running the
 * block on a Dsl wrapper in between.
 */
package com.intellij.platform.ijent.impl.proto

import kotlin.jvm.JvmName

@JvmName("-initializecloseFileRequest")
inline fun closeFileRequest(block: CloseFileRequestKt.Dsl.() -> kotlin.Unit): CloseFileRequest =
  CloseFileRequestKt.Dsl._create(CloseFileRequest.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
inline fun CloseFileRequest.copy(block: CloseFileRequestKt.Dsl.() -> kotlin.Unit): CloseFileRequest =
  CloseFileRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()

object CloseFileRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: CloseFileRequest.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CloseFileRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CloseFileRequest = _builder.build()

    /**
     * This field has no presence check, so an unset id reads back as the field's default value
     * rather than as missing. clearOpenedFileId restores that default.
     */
    var openedFileId: kotlin.Long
      @JvmName("getOpenedFileId")
      get() = _builder.getOpenedFileId()
      @JvmName("setOpenedFileId")
      set(value) {
        _builder.setOpenedFileId(value)
      }
    fun clearOpenedFileId() {
      _builder.clearOpenedFileId()
    }
  }
}
