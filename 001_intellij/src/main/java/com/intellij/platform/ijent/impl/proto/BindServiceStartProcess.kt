/*
 * Binds startProcess as a non-suspending function that maps an inbound MessageToProcess flow to
 * the receiver's MessageFromProcess flow.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class BindServiceStartProcess(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (Flow<MessageToProcess>) -> Flow<MessageFromProcess> {

  override fun invoke(p1: Flow<MessageToProcess>): Flow<MessageFromProcess> {
    return receiver.startProcess(p1)
  }
}
