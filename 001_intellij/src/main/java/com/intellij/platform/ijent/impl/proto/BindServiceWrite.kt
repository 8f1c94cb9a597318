/*
 * Passes each WriteRequest to the receiver's write through a suspend function value.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceWrite(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (WriteRequest) -> WriteResponse {

  override suspend fun invoke(p1: WriteRequest): WriteResponse {
    return receiver.write(p1)
  }
}
