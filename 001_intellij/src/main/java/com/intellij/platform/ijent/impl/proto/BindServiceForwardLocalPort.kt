/*
 * Presents the receiver's forwardLocalPort as a non-suspending function from an inbound Flow to an
 * outbound Flow, returning the receiver's flow without collecting it.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class BindServiceForwardLocalPort(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (Flow<LocalPortForwardingIn>) -> Flow<LocalPortForwardingOut> {

  override fun invoke(p1: Flow<LocalPortForwardingIn>): Flow<LocalPortForwardingOut> {
    return receiver.forwardLocalPort(p1)
  }
}
