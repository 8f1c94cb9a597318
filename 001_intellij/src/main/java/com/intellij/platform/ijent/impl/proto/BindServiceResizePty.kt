/*
 * Exposes resizePty as a suspend function whose invoke hands the request to the receiver and
 * returns its response.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceResizePty(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (ResizePtyRequest) -> ResizePtyResponse {

  override suspend fun invoke(p1: ResizePtyRequest): ResizePtyResponse {
    return receiver.resizePty(p1)
  }
}
