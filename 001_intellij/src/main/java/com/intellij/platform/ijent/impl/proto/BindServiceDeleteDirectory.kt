/*
 * Wraps deleteDirectory on the receiver as a suspend function value, so invoke awaits the receiver
 * and returns its DeleteDirectoryResponse unchanged.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceDeleteDirectory(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (DeleteDirectoryRequest) -> DeleteDirectoryResponse {

  override suspend fun invoke(p1: DeleteDirectoryRequest): DeleteDirectoryResponse {
    return receiver.deleteDirectory(p1)
  }
}
