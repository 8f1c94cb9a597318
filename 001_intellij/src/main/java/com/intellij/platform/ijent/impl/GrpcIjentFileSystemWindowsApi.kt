/*
 * Serves file-system calls for a Windows remote over gRPC. Most calls are forwarded to one
 * GrpcIjentFileSystemApiDelegate, which shares this object's id, scope and stub and is set up for
 * Windows paths. Root directories are fetched straight from the stub, and paths are converted
 * through that delegate. Write options come from GrpcIjentFileSystemPosixApi.WriteOptionsImpl, and
 * both open-for-writing methods accept only that type, so options must be built with
 * writeOptionsBuilder first.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.fs.IjentFileSystemApi
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import com.intellij.platform.ijent.fs.IjentWindowsFileInfo
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import kotlinx.coroutines.CoroutineScope

class GrpcIjentFileSystemWindowsApi(
  override val id: IjentId,
  override val coroutineScope: CoroutineScope,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
) : IjentFileSystemWindowsApi {
  /**
   * Passing IjentPath.Absolute.OS.WINDOWS makes the delegate build and read every path with
   * Windows rules.
   */
  private val delegate = GrpcIjentFileSystemApiDelegate(id, coroutineScope, ijentStub, IjentPath.Absolute.OS.WINDOWS)

  /**
   * Sends the delegate's shared empty request and converts each returned path string into an
   * absolute path through the delegate.
   */
  override suspend fun getRootDirectories(): Collection<IjentPath.Absolute> =
    ijentStub.getRootDirectories(delegate.nothing).pathList.map { delegate.asIjentRemotePath(it) }

  override suspend fun listDirectoryWithAttrs(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<Collection<Pair<String, IjentWindowsFileInfo>>, IjentFileSystemApi.ListDirectoryError> =
    TODO("Not yet implemented")

  override suspend fun stat(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<IjentWindowsFileInfo, IjentFileSystemApi.StatError> =
    TODO("Not yet implemented")

  /**
   * The delegate's answer is returned unchanged, and the signature allows null.
   */
  override suspend fun userHome(): IjentPath.Absolute? =
    delegate.userHome()

  override suspend fun listDirectory(path: IjentPath.Absolute): IjentFsResult<Collection<String>, IjentFileSystemApi.ListDirectoryError> =
    delegate.listDirectory(path)

  override suspend fun canonicalize(path: IjentPath.Absolute): IjentFsResult<IjentPath.Absolute, IjentFileSystemApi.CanonicalizeError> =
    delegate.canonicalize(path)

  override suspend fun sameFile(source: IjentPath.Absolute, target: IjentPath.Absolute): IjentFsResult<Boolean, IjentFileSystemApi.SameFileError> =
    delegate.sameFile(source, target)

  override suspend fun openForReading(path: IjentPath.Absolute): IjentFsResult<IjentOpenedFile.Reader, IjentFileSystemApi.FileReaderError> =
    delegate.fileReader(path)

  /**
   * The builder made here is the only options type that the open methods below will accept.
   */
  override fun writeOptionsBuilder(path: IjentPath.Absolute): IjentFileSystemApi.WriteOptionsBuilder =
    GrpcIjentFileSystemPosixApi.WriteOptionsImpl(path)

  override suspend fun openForReadingAndWriting(options: IjentFileSystemApi.WriteOptions): IjentFsResult<IjentOpenedFile.ReaderWriter, IjentFileSystemApi.FileWriterError> {
    // require throws IllegalArgumentException when the options were not made by
    // writeOptionsBuilder; the checked cast lets the delegate read the builder's fields.
    require(options is GrpcIjentFileSystemPosixApi.WriteOptionsImpl)
    return delegate.fileReaderWriter(options)
  }

  override suspend fun openForWriting(options: IjentFileSystemApi.WriteOptions): IjentFsResult<IjentOpenedFile.Writer, IjentFileSystemApi.FileWriterError> {
    // The same type check applies as for openForReadingAndWriting.
    require(options is GrpcIjentFileSystemPosixApi.WriteOptionsImpl)
    return delegate.fileWriter(options)
  }

  /**
   * The return type is inferred from the delegate's deleteDirectory, and its result passes through
   * as is.
   */
  override suspend fun deleteDirectory(path: IjentPath.Absolute, removeContent: Boolean) =
    delegate.deleteDirectory(path, removeContent)

  override suspend fun copy(options: IjentFileSystemApi.CopyOptions): Unit =
    TODO("Not yet implemented")

  override fun copyOptionsBuilder(source: IjentPath.Absolute, target: IjentPath.Absolute): IjentFileSystemApi.CopyOptionsBuilder =
    TODO("Not yet implemented")
}
