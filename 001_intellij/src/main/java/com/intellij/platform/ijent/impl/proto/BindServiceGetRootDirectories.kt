/*
 * Binds getRootDirectories on the receiver as a suspend function that takes this package's Nothing
 * message, not Kotlin's, and returns Paths.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceGetRootDirectories(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (com.intellij.platform.ijent.impl.proto.Nothing) -> Paths {

  override suspend fun invoke(p1: com.intellij.platform.ijent.impl.proto.Nothing): Paths {
    return receiver.getRootDirectories(p1)
  }
}
