/*
 * Forwards a Pid to the receiver's killProcess through a suspend function value and returns the
 * package's Nothing message that killProcess yields.
 */
package com.intellij.platform.ijent.impl.proto

internal class BindServiceKillProcess(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : suspend (Pid) -> com.intellij.platform.ijent.impl.proto.Nothing {

  override suspend fun invoke(p1: Pid): com.intellij.platform.ijent.impl.proto.Nothing {
    return receiver.killProcess(p1)
  }
}
