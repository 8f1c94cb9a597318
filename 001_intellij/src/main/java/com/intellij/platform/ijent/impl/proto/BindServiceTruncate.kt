/*
 * Adapts the receiver's truncate into a suspend function value over TruncateRequest and
 * TruncateResponse.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceTruncate(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (TruncateRequest) -> TruncateResponse {

  override suspend fun invoke(p1: TruncateRequest): TruncateResponse {
    return receiver.truncate(p1)
  }
}
