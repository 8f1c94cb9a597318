/*
 * Exposes the receiver's closeFile as a suspend function value, forwarding each CloseFileRequest
 * and returning its response.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceCloseFile(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (CloseFileRequest) -> CloseFileResponse {

  override suspend fun invoke(p1: CloseFileRequest): CloseFileResponse {
    return receiver.closeFile(p1)
  }
}
