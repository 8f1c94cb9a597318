/*
 * Wraps the receiver's seek as a suspend function from SeekRequest to SeekResponse.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceSeek(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (SeekRequest) -> SeekResponse {

  override suspend fun invoke(p1: SeekRequest): SeekResponse {
    return receiver.seek(p1)
  }
}
