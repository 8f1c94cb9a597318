/*
 * Defines platform-neutral file info, with a POSIX refinement that narrows the type to a sealed
 * set of regular file, directory, symlink or other, plus permissions, timestamps and inode
 * numbers; the Windows refinement adds no members.
 */
package com.intellij.platform.ijent.fs

import java.time.ZonedDateTime

interface IjentFileInfo {
  val type: Type

  interface Type
}

interface IjentPosixFileInfo : IjentFileInfo {
  /**
   * Narrowing type to the sealed nested Type lets a when over a POSIX file's type list every case
   * without an else.
   */
  override val type: Type
  val permissions: Permissions
  val creationTime: ZonedDateTime?
  val lastModifiedTime: ZonedDateTime?
  val lastAccessTime: ZonedDateTime?
  val inodeDev: Long
  val inodeIno: Long

  sealed interface Type : IjentFileInfo.Type {
    interface Regular : Type {
      val size: Long
    }

    interface Directory : Type

    sealed interface Symlink : Type {
      interface Unresolved : Symlink
      interface Resolved : Symlink {
        val result: IjentPath.Absolute
      }
    }

    interface Other : Type
  }

  interface Permissions {
    val owner: Int
    val group: Int
    val mask: Int
  }
}

interface IjentWindowsFileInfo : IjentFileInfo
