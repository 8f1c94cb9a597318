/*
 * Adapts openFile on the receiver to a suspend function from OpenFileRequest to OpenFileResponse.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceOpenFile(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (OpenFileRequest) -> OpenFileResponse {

  override suspend fun invoke(p1: OpenFileRequest): OpenFileResponse {
    return receiver.openFile(p1)
  }
}
