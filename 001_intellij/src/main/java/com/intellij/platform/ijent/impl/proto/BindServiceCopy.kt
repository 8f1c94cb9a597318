/*
 * Turns the receiver's copy handler into a suspend function, passing each CopyRequest straight
 * through.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceCopy(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (CopyRequest) -> CopyResponse {

  override suspend fun invoke(p1: CopyRequest): CopyResponse {
    return receiver.copy(p1)
  }
}
