/*
 * Implements the POSIX flavour of the IJent API. Filesystem calls go to a POSIX gRPC filesystem
 * client, while exec, tunnels, the running flag, closing and cache dropping are forwarded to a
 * shared delegate. The filesystem client and the delegate receive the same scope and stub, so
 * closing cancels the scope the filesystem client was also given.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentExecApi
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentPlatform
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentPosixInfo
import com.intellij.platform.ijent.IjentTunnelsPosixApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import kotlinx.coroutines.CoroutineScope

internal class GrpcIjentApiPosix(
  coroutineScope: CoroutineScope,
  override val id: IjentId,
  override val info: IjentPosixInfo,
  override val platform: IjentPlatform,
  private val ijentStub: IjentGrpcCoroutineStub,
) : IjentPosixApi, IjentApiEx {
  private val delegate = GrpcIjentApiDelegate(coroutineScope, id, platform, ijentStub)

  /**
   * Unlike exec and tunnels, the filesystem client is created here, because its type differs
   * between platforms.
   */
  override val fs: IjentFileSystemPosixApi = GrpcIjentFileSystemPosixApi(id, coroutineScope, ijentStub)

  override val exec: IjentExecApi
    get() = delegate.exec

  /**
   * The delegate's tunnel client is returned under the POSIX tunnels type.
   */
  override val tunnels: IjentTunnelsPosixApi
    get() = delegate.tunnels

  override val isRunning: Boolean
    get() = delegate.isRunning

  override fun close() {
    delegate.close()
  }

  override suspend fun dropCaches() {
    delegate.dropCaches()
  }
}
