/*
 * Implements the Windows flavour of the IJent API. Filesystem calls go to a Windows gRPC
 * filesystem client, and exec, tunnels, the running flag, closing and cache dropping are forwarded
 * to a shared delegate. The stub and scope are handed to both at construction, so closing cancels
 * the scope the filesystem client was also given.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentExecApi
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentPlatform
import com.intellij.platform.ijent.IjentTunnelsWindowsApi
import com.intellij.platform.ijent.IjentWindowsApi
import com.intellij.platform.ijent.IjentWindowsInfo
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import kotlinx.coroutines.CoroutineScope

internal class GrpcIjentApiWindows(
  coroutineScope: CoroutineScope,
  override val id: IjentId,
  override val info: IjentWindowsInfo,
  override val platform: IjentPlatform,
  ijentStub: IjentGrpcCoroutineStub,
) : IjentWindowsApi, IjentApiEx {
  /**
   * The stub is only a constructor parameter here, used during construction by the delegate and
   * the filesystem client.
   */
  private val delegate = GrpcIjentApiDelegate(coroutineScope, id, platform, ijentStub)

  override val fs: IjentFileSystemWindowsApi = GrpcIjentFileSystemWindowsApi(id, coroutineScope, ijentStub)

  override val exec: IjentExecApi
    get() = delegate.exec

  /**
   * The delegate's tunnel client is returned under the Windows tunnels type.
   */
  override val tunnels: IjentTunnelsWindowsApi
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
