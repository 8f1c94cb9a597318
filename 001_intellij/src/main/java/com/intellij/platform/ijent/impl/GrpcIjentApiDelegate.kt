/*
 * Builds the exec and tunnel clients over one gRPC stub and one coroutine scope; the scope's state
 * doubles as the running flag, so after close cancels it, isRunning reports false.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentPlatform
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.nothing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * Shared part of the platform-specific gRPC IJent APIs: exec, tunnels, lifecycle and cache dropping.
 */
internal class GrpcIjentApiDelegate(
  private val coroutineScope: CoroutineScope,
  val id: IjentId,
  val platform: IjentPlatform,
  private val ijentStub: IjentGrpcCoroutineStub,
) {
  val exec = GrpcIjentExecApi(coroutineScope, id, ijentStub)

  val tunnels = GrpcIjentTunnelsApi(id, coroutineScope, ijentStub)

  /**
   * Also used in the cancellation message that close attaches to the scope.
   */
  override fun toString(): String = "GrpcIjentExecutable $id"

  val isRunning: Boolean
    get() = coroutineScope.isActive

  fun close(): Unit = coroutineScope.cancel("$this was explicitly closed")

  /**
   * Sends an empty request message, since the call carries no parameters.
   */
  suspend fun dropCaches() {
    ijentStub.dropCaches(
      nothing {

      }
    )
  }
}
