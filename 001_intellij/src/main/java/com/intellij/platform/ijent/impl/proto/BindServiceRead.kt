/*
 * Delegates each ReadRequest to the receiver's read through a suspend function value.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceRead(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (ReadRequest) -> ReadResponse {

  override suspend fun invoke(p1: ReadRequest): ReadResponse {
    return receiver.read(p1)
  }
}
