/*
 * Gives a POSIX view of a remote file system by forwarding each call to a gRPC delegate set up for
 * UNIX paths. It converts protobuf replies into POSIX result and file-info types on the way back.
 * Most methods pass straight through. `stat` and `listDirectoryWithAttrs` send each protobuf
 * `FileInfo` through `toIjentPosixFileInfo`, which maps the file type, the permissions and the
 * nanosecond timestamps. Write, read-write and copy calls accept only options made by this class's
 * own immutable builders, and `require` rejects any other options object.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.community.impl.IjentFsResultImpl
import com.intellij.platform.ijent.community.impl.IjentPosixFileInfoImpl
import com.intellij.platform.ijent.fs.IjentFileSystemApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import com.intellij.platform.ijent.fs.IjentPosixFileInfo
import com.intellij.platform.ijent.impl.proto.FileInfo
import com.intellij.platform.ijent.impl.proto.FileType
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StatResult
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope

internal class GrpcIjentFileSystemPosixApi(
  val id: IjentId,
  val coroutineScope: CoroutineScope,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
) : IjentFileSystemPosixApi {
  /**
   * The delegate is fixed to the UNIX path flavour, so every path it parses or produces follows
   * POSIX rules.
   */
  private val delegate = GrpcIjentFileSystemApiDelegate(id, coroutineScope, ijentStub, IjentPath.Absolute.OS.UNIX)

  override suspend fun userHome(): IjentPath.Absolute? =
    delegate.userHome()

  override suspend fun listDirectory(path: IjentPath.Absolute): IjentFsResult<out Collection<String>, IjentFileSystemApi.ListDirectoryError> =
    delegate.listDirectory(path)

  // POSIX attributes are not passed to the remote side.
  override suspend fun createDirectory(path: IjentPath.Absolute, attributes: List<IjentFileSystemPosixApi.CreateDirAttributePosix>) {
    delegate.createDirectory(path)
  }

  override suspend fun listDirectoryWithAttrs(
    path: IjentPath.Absolute,
    resolveSymlinks: Boolean,
  ): IjentFsResult<out Collection<Pair<String, IjentPosixFileInfo>>, IjentFileSystemApi.ListDirectoryError> =
    delegate.listDirectoryWithAttrs(path, resolveSymlinks) { grpcFileInfo -> toIjentPosixFileInfo(grpcFileInfo, resolveSymlinks) }

  override suspend fun canonicalize(path: IjentPath.Absolute): IjentFsResult<out IjentPath.Absolute, IjentFileSystemApi.CanonicalizeError> =
    delegate.canonicalize(path)

  override suspend fun stat(
    path: IjentPath.Absolute,
    resolveSymlinks: Boolean,
  ): IjentFsResult<out IjentPosixFileInfo, IjentFileSystemApi.StatError> {
    // The delegate returns the raw protobuf reply, and this method maps it case by case. File info
    // becomes `Ok`. Errno 1 becomes `PermissionDenied` and errno 2 becomes `DoesNotExist`. Any
    // other errno, and an empty reply, throws `IllegalStateException` instead of returning an
    // error result.
    val grpcResult = delegate.stat(path, resolveSymlinks)

    return when (val resultCase = grpcResult.resultCase) {
      StatResult.ResultCase.FILE_INFO ->
        IjentFsResultImpl.Ok(toIjentPosixFileInfo(grpcResult.fileInfo, resolveSymlinks))
      StatResult.ResultCase.ERROR ->
        when (grpcResult.error.error.errno) {
          1 ->
            IjentFsResultImpl.Error(IjentFsResultImpl.PermissionDenied(grpcResult.error?.path?.let { delegate.asIjentRemotePath(it) } ?: path,
                                                                       grpcResult.error.error.message))
          2 ->
            IjentFsResultImpl.Error(IjentFsResultImpl.DoesNotExist(grpcResult.error?.path?.let { delegate.asIjentRemotePath(it) } ?: path,
                                                                   grpcResult.error.error.message))
          else -> error(grpcResult.error)
        }

      // The `null` branch is there because the case getter comes from Java and could be null as
      // far as Kotlin knows; it ends in the same exception as an unset result.
      StatResult.ResultCase.RESULT_NOT_SET, null ->
        error("Received empty response")
    }
  }

  // Long.MIN_VALUE marks a missing timestamp.
  private fun nanosToDateTime(nanos: Long): ZonedDateTime? =
    if (nanos == Long.MIN_VALUE)
      /**
       * Otherwise the value is split into whole seconds and a nanosecond adjustment. For example,
       * 1_500_000_000 gives second 1 and adjustment 500_000_000, which is 1.5 s after the epoch,
       * shown in UTC.
       */
      null
    else
      ZonedDateTime.ofInstant(
        Instant.ofEpochSecond(
          nanos / 1_000_000_000L,
          nanos.mod(1_000_000_000L),
        ),
        ZoneId.of("UTC"))

  override suspend fun sameFile(source: IjentPath.Absolute, target: IjentPath.Absolute): IjentFsResult<Boolean, IjentFileSystemApi.SameFileError> =
    delegate.sameFile(source, target)

  override suspend fun openForReading(path: IjentPath.Absolute): IjentFsResult<out IjentOpenedFile.Reader, IjentFileSystemApi.FileReaderError> =
    delegate.fileReader(path)

  /**
   * One object acts as both builder and finished options. The defaults are no append, no
   * truncation, and open only a file that already exists. Each setter returns a changed copy, so
   * an earlier builder stays as it was, and `build` hands out one more copy.
   */
  data class WriteOptionsImpl(
    val path: IjentPath.Absolute,
    val append: Boolean = false,
    val truncate: Boolean = false,
    val creationMode: IjentFileSystemApi.FileWriterCreationMode = IjentFileSystemApi.FileWriterCreationMode.ONLY_OPEN_EXISTING,
  ) : IjentFileSystemApi.WriteOptions, IjentFileSystemApi.WriteOptionsBuilder {
    override fun append(shouldAppend: Boolean): IjentFileSystemApi.WriteOptionsBuilder =
      copy(append = shouldAppend)

    override fun creationMode(mode: IjentFileSystemApi.FileWriterCreationMode): IjentFileSystemApi.WriteOptionsBuilder =
      copy(creationMode = mode)

    override fun truncateExisting(shouldTruncate: Boolean): IjentFileSystemApi.WriteOptionsBuilder =
      copy(truncate = shouldTruncate)

    override fun build(): IjentFileSystemApi.WriteOptions =
      copy()
  }

  override suspend fun openForWriting(options: IjentFileSystemApi.WriteOptions): IjentFsResult<out IjentOpenedFile.Writer, IjentFileSystemApi.FileWriterError> {
    // Only a `WriteOptionsImpl`, as returned by `writeOptionsBuilder`, passes; options from any
    // other implementation throw `IllegalArgumentException`.
    require(options is WriteOptionsImpl)
    return delegate.fileWriter(options)
  }

  override fun writeOptionsBuilder(path: IjentPath.Absolute): IjentFileSystemApi.WriteOptionsBuilder =
    WriteOptionsImpl(path)

  override suspend fun openForReadingAndWriting(options: IjentFileSystemApi.WriteOptions): IjentFsResult<out IjentOpenedFile.ReaderWriter, IjentFileSystemApi.FileWriterError> {
    // The same check as in `openForWriting`, so the delegate always receives the concrete data
    // class.
    require(options is WriteOptionsImpl)
    return delegate.fileReaderWriter(options)
  }

  override suspend fun deleteDirectory(path: IjentPath.Absolute, removeContent: Boolean) {
    delegate.deleteDirectory(path, removeContent)
  }

  override suspend fun copy(options: IjentFileSystemApi.CopyOptions) {
    // Rejects copy options that did not come from `copyOptionsBuilder`, because the code below
    // reads fields that only this class has.
    require(options is CopyOptionsBuilderImpl)
    // Both absolute paths are turned into their protobuf form by the delegate before the remote
    // copy is called.
    delegate.copy(options.source.let(delegate::asProtoPath),
                  options.target.let(delegate::asProtoPath))
  }

  override fun copyOptionsBuilder(source: IjentPath.Absolute, target: IjentPath.Absolute): IjentFileSystemApi.CopyOptionsBuilder =
    CopyOptionsBuilderImpl(source, target)

  /**
   * Each flag method sets its flag to true on a new copy, and no method sets a flag back to false.
   * All flags start as false.
   */
  private data class CopyOptionsBuilderImpl(
    val source: IjentPath.Absolute,
    val target: IjentPath.Absolute,
    val replaceExisting: Boolean = false,
    val copyAttributes: Boolean = false,
    val atomicMove: Boolean = false,
    val interruptible: Boolean = false,
    val nofollowLinks: Boolean = false,
  ) : IjentFileSystemApi.CopyOptionsBuilder, IjentFileSystemApi.CopyOptions {
    override fun replaceExisting(): IjentFileSystemApi.CopyOptionsBuilder =
      copy(replaceExisting = true)

    override fun copyAttributes(): IjentFileSystemApi.CopyOptionsBuilder =
      copy(copyAttributes = true)

    override fun atomicMove(): IjentFileSystemApi.CopyOptionsBuilder =
      copy(atomicMove = true)

    override fun interruptible(): IjentFileSystemApi.CopyOptionsBuilder =
      copy(interruptible = true)

    override fun nofollowLinks(): IjentFileSystemApi.CopyOptionsBuilder =
      copy(nofollowLinks = true)

    override fun build(): IjentFileSystemApi.CopyOptions =
      copy()
  }

  /**
   * Builds the POSIX file info in two steps. First it maps the file type, then it reads the
   * permissions. With POSIX permissions it adds uid, gid and mask, three timestamps converted by
   * `nanosToDateTime`, and the inode device and number.
   */
  private fun toIjentPosixFileInfo(
    fileInfo: FileInfo,
    resolveSymlinks: Boolean,
  ): IjentPosixFileInfo {
    val type = when (fileInfo.type) {
      FileType.REGULAR ->
        IjentPosixFileInfoImpl.Regular(fileInfo.size)

      FileType.DIRECTORY ->
        IjentPosixFileInfoImpl.Directory

      FileType.SYMLINK ->
        if (resolveSymlinks)
          // The reported symlink target is turned into a remote absolute path only here, when
          // resolution was requested.
          IjentPosixFileInfoImpl.SymlinkResolved(fileInfo.symlinkPath.let(delegate::asIjentRemotePath))
        else
          IjentPosixFileInfoImpl.SymlinkUnresolved

      FileType.OTHER ->
        IjentPosixFileInfoImpl.Other

      // An unknown enum value or a null type fails fast, so no partly built info ever leaves this
      // method.
      FileType.UNRECOGNIZED, null ->
        error("Received empty file type")
    }
    return when (fileInfo.permissionsCase) {
      FileInfo.PermissionsCase.PERMISSIONS_POSIX ->
        IjentPosixFileInfoImpl(
          type,
          IjentPosixFileInfoImpl.Permissions(fileInfo.permissionsPosix.uid, fileInfo.permissionsPosix.gid, fileInfo.permissionsPosix.mask),
          creationTime = fileInfo.creationTime.let(::nanosToDateTime),
          lastModifiedTime = fileInfo.lastModifiedTime.let(::nanosToDateTime),
          lastAccessTime = fileInfo.lastAccessTime.let(::nanosToDateTime),
          fileInfo.inodeDev,
          fileInfo.inodeIno,
        )

      FileInfo.PermissionsCase.PERMISSIONS_WINDOWS ->
        TODO()

      // A reply with no permissions at all is treated as broken and throws.
      FileInfo.PermissionsCase.PERMISSIONS_NOT_SET ->
        throw IllegalStateException("Received no permissions")
    }
  }
}
