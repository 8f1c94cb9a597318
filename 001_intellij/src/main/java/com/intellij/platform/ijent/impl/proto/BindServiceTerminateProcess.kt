/*
 * Forwards a Pid to terminateProcess on the receiver as a suspend function, returning this
 * package's Nothing message.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceTerminateProcess(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Pid) -> com.intellij.platform.ijent.impl.proto.Nothing {

  override suspend fun invoke(p1: Pid): com.intellij.platform.ijent.impl.proto.Nothing {
    return receiver.terminateProcess(p1)
  }
}
