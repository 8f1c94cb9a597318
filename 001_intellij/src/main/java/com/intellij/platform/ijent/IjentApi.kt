package com.intellij.platform.ijent

import com.intellij.platform.ijent.fs.IjentFileSystemApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * A running IJent agent: remote processes, file system and tunnels of the machine it runs on.
 */
interface IjentApi : AutoCloseable {
  /**
   * Printed bare by [IjentId.toString], so templates such as "IJent $id" show just the id.
   */
  val id: IjentId
  val platform: IjentPlatform
  val info: IjentInfo
  val exec: IjentExecApi
  val fs: IjentFileSystemApi
  val tunnels: IjentTunnelsApi

  /** False once the agent's session is closed. */
  val isRunning: Boolean

  override fun close()

  /** Process id on the remote machine. */
  interface Pid {
    val value: Long
  }
}

/**
 * Narrows info, fs and tunnels to their POSIX types; Windows has its own counterpart below.
 */
interface IjentPosixApi : IjentApi {
  override val info: IjentPosixInfo
  override val fs: IjentFileSystemPosixApi
  override val tunnels: IjentTunnelsPosixApi
}

interface IjentWindowsApi : IjentApi {
  override val info: IjentWindowsInfo
  override val fs: IjentFileSystemWindowsApi
  override val tunnels: IjentTunnelsWindowsApi
}

/** Names one agent session in logs and coroutine names. */
data class IjentId(val id: String) {
  override fun toString(): String = id
}

/** The operating system and architecture the agent binary was built for. */
enum class IjentPlatform(val isWindows: Boolean) {
  /**
   * [isWindows] alone decides whether a session gets the Windows or the POSIX API.
   */
  Aarch64Macos(false), X8664Darwin(false), Aarch64Linux(false), X8664Linux(false), X64Windows(true),
}

/** What the agent reports about itself once it is up. */
interface IjentInfo {
  val architecture: String
  val remotePid: IjentApi.Pid
  val version: String
}

data class IjentPosixInfo(
  override val architecture: String,
  override val remotePid: IjentApi.Pid,
  override val version: String,
  val uid: Int,
  val gid: Int,
) : IjentInfo

data class IjentWindowsInfo(
  override val architecture: String,
  override val remotePid: IjentApi.Pid,
  override val version: String,
) : IjentInfo

/** The scope's coroutine name with [name] appended, to name a child coroutine after its parent. */
fun CoroutineScope.coroutineNameAppended(name: String, separator: String = " > "): CoroutineContext {
  // With no parent name, [name] is used alone; e.g. parent "IJent a" and "fs" give "IJent a > fs".
  val parentName = coroutineContext[CoroutineName]?.name
  return CoroutineName(if (parentName == null) name else parentName + separator + name)
}
