/*
 * Holds the POSIX attributes of one remote file as plain data: type, permissions, three optional
 * timestamps, and the device and inode numbers.
 */
package com.intellij.platform.ijent.community.impl

import com.intellij.platform.ijent.fs.IjentPath
import com.intellij.platform.ijent.fs.IjentPosixFileInfo
import java.time.ZonedDateTime

/**
 * inodeDev and inodeIno together identify a file on its machine, as the device and inode fields of
 * POSIX stat do.
 */
data class IjentPosixFileInfoImpl(
  override val type: IjentPosixFileInfo.Type,
  override val permissions: IjentPosixFileInfo.Permissions,
  override val creationTime: ZonedDateTime?,
  override val lastModifiedTime: ZonedDateTime?,
  override val lastAccessTime: ZonedDateTime?,
  override val inodeDev: Long,
  override val inodeIno: Long,
) : IjentPosixFileInfo {
  data class Regular(override val size: Long) : IjentPosixFileInfo.Type.Regular
  data object Directory : IjentPosixFileInfo.Type.Directory
  data object Other : IjentPosixFileInfo.Type.Other
  data object SymlinkUnresolved : IjentPosixFileInfo.Type.Symlink.Unresolved
  /**
   * Only the resolved form keeps a target path, and it is always absolute.
   */
  data class SymlinkResolved(override val result: IjentPath.Absolute) : IjentPosixFileInfo.Type.Symlink.Resolved

  data class Permissions(override val owner: Int, override val group: Int, override val mask: Int) : IjentPosixFileInfo.Permissions
}
