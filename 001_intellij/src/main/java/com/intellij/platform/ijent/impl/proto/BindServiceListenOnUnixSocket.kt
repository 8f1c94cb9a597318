/*
 * Makes listenOnUnixSocket a non-suspending function between flows, where the outbound flow is the
 * receiver's own and is returned without being collected.
 */
package com.intellij.platform.ijent.impl.proto

import kotlinx.coroutines.flow.Flow

internal class BindServiceListenOnUnixSocket(private val receiver: IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase) : (Flow<ListenOnUnixSocketIn>) -> Flow<ListenOnUnixSocketOut> {

  override fun invoke(p1: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> {
    return receiver.listenOnUnixSocket(p1)
  }
}
