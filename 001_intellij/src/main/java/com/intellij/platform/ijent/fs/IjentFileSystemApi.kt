/*
 * Declares the operations on the remote file system. Queries and open calls return an
 * IjentFsResult whose Error names the path and a message, while delete, copy and directory
 * creation throw IjentFsIOException subclasses instead. Write and copy options are made with
 * builders obtained from the API itself and then passed to the open or copy call. The POSIX and
 * Windows variants narrow listDirectoryWithAttrs and stat to their own file info types, and add
 * directory creation on POSIX or root listing on Windows.
 */
package com.intellij.platform.ijent.fs

import com.intellij.platform.ijent.IjentId
import kotlinx.coroutines.CoroutineScope

/** The file system of the agent's machine. */
interface IjentFileSystemApi {
  /** The remote user's home directory, or null when the user has none. */
  suspend fun userHome(): IjentPath.Absolute?

  suspend fun listDirectory(path: IjentPath.Absolute): IjentFsResult<Collection<String>, ListDirectoryError>

  /**
   * Each pair joins an entry name with its IjentFileInfo; POSIX callers get IjentPosixFileInfo
   * through the override further down.
   */
  suspend fun listDirectoryWithAttrs(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<Collection<Pair<String, IjentFileInfo>>, ListDirectoryError>

  suspend fun canonicalize(path: IjentPath.Absolute): IjentFsResult<IjentPath.Absolute, CanonicalizeError>

  suspend fun stat(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<IjentFileInfo, StatError>

  suspend fun sameFile(source: IjentPath.Absolute, target: IjentPath.Absolute): IjentFsResult<Boolean, SameFileError>

  suspend fun openForReading(path: IjentPath.Absolute): IjentFsResult<IjentOpenedFile.Reader, FileReaderError>

  /**
   * WriteOptions has no members, so its settings can only come from writeOptionsBuilder.
   */
  suspend fun openForWriting(options: WriteOptions): IjentFsResult<IjentOpenedFile.Writer, FileWriterError>

  /**
   * Takes the same options as openForWriting, and the ReaderWriter it returns supports both read
   * and write on one opened file.
   */
  suspend fun openForReadingAndWriting(options: WriteOptions): IjentFsResult<IjentOpenedFile.ReaderWriter, FileWriterError>

  fun writeOptionsBuilder(path: IjentPath.Absolute): WriteOptionsBuilder

  /**
   * Failures are thrown rather than returned, as DeleteException cases such as DirNotEmpty or
   * DirAlreadyDeleted that each carry the path.
   */
  @Throws(DeleteException::class)
  suspend fun deleteDirectory(path: IjentPath.Absolute, removeContent: Boolean)

  /**
   * The options come from copyOptionsBuilder, which takes source and target up front.
   */
  @Throws(CopyException::class)
  suspend fun copy(options: CopyOptions)

  fun copyOptionsBuilder(source: IjentPath.Absolute, target: IjentPath.Absolute): CopyOptionsBuilder

  enum class FileWriterCreationMode { ALLOW_CREATE, ONLY_CREATE, ONLY_OPEN_EXISTING }

  interface WriteOptions

  /**
   * Each setter returns the builder, so the options chain before build.
   */
  interface WriteOptionsBuilder {
    fun append(shouldAppend: Boolean): WriteOptionsBuilder
    fun truncateExisting(shouldTruncate: Boolean): WriteOptionsBuilder
    fun creationMode(mode: FileWriterCreationMode): WriteOptionsBuilder
    fun build(): WriteOptions
  }

  interface CopyOptions

  /**
   * The flag setters take no argument, so a flag set on a builder cannot be cleared on that
   * builder.
   */
  interface CopyOptionsBuilder {
    fun replaceExisting(): CopyOptionsBuilder
    fun copyAttributes(): CopyOptionsBuilder
    fun atomicMove(): CopyOptionsBuilder
    fun interruptible(): CopyOptionsBuilder
    fun nofollowLinks(): CopyOptionsBuilder
    fun build(): CopyOptions
  }

  /**
   * Sealed, yet the cases are open interfaces implemented elsewhere, so one error object may
   * implement cases of several such families.
   */
  sealed interface ListDirectoryError : IjentFsError {
    interface DoesNotExist : ListDirectoryError
    interface PermissionDenied : ListDirectoryError
    interface NotDirectory : ListDirectoryError
    interface Other : ListDirectoryError
  }

  /**
   * StatError has no Other case, so every stat error is DoesNotExist or PermissionDenied.
   */
  sealed interface StatError : IjentFsError {
    interface DoesNotExist : StatError
    interface PermissionDenied : StatError
  }

  /**
   * CanonicalizeError and SameFileError declare no cases, so such an error can only be read
   * through where and message.
   */
  sealed interface CanonicalizeError : IjentFsError

  sealed interface SameFileError : IjentFsError

  sealed interface FileReaderError : IjentFsError {
    interface AlreadyExists : FileReaderError
    interface DoesNotExist : FileReaderError
    interface NotDirectory : FileReaderError
    interface NotFile : FileReaderError
    interface PermissionDenied : FileReaderError
    interface Other : FileReaderError
  }

  sealed interface FileWriterError : IjentFsError {
    interface AlreadyExists : FileWriterError
    interface DoesNotExist : FileWriterError
    interface NotDirectory : FileWriterError
    interface NotFile : FileWriterError
    interface PermissionDenied : FileWriterError
    interface Other : FileWriterError
  }

  /**
   * IjentFsIOException builds the message from where and additionalMessage, and the subclass tells
   * the cause.
   */
  sealed class DeleteException(where: IjentPath.Absolute, additionalMessage: String) : IjentFsIOException(where, additionalMessage) {
    class DirAlreadyDeleted(where: IjentPath.Absolute, additionalMessage: String) : DeleteException(where, additionalMessage)
    class DirNotEmpty(where: IjentPath.Absolute, additionalMessage: String) : DeleteException(where, additionalMessage)
    class PermissionDenied(where: IjentPath.Absolute, additionalMessage: String) : DeleteException(where, additionalMessage)
    class Other(where: IjentPath.Absolute, additionalMessage: String) : DeleteException(where, additionalMessage)
  }

  sealed class CopyException(where: IjentPath.Absolute, additionalMessage: String) : IjentFsIOException(where, additionalMessage) {
    class SourceDoesNotExist(where: IjentPath.Absolute, additionalMessage: String) : CopyException(where, additionalMessage)
    class PermissionDenied(where: IjentPath.Absolute, additionalMessage: String) : CopyException(where, additionalMessage)
    class Other(where: IjentPath.Absolute, additionalMessage: String) : CopyException(where, additionalMessage)
  }
}

/**
 * Narrowing the return types here lets POSIX callers read permissions and inode numbers without
 * casts.
 */
interface IjentFileSystemPosixApi : IjentFileSystemApi {
  override suspend fun listDirectoryWithAttrs(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<Collection<Pair<String, IjentPosixFileInfo>>, IjentFileSystemApi.ListDirectoryError>

  override suspend fun stat(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<IjentPosixFileInfo, IjentFileSystemApi.StatError>

  @Throws(CreateDirectoryException::class)
  suspend fun createDirectory(path: IjentPath.Absolute, attributes: List<CreateDirAttributePosix>)

  interface CreateDirAttributePosix

  sealed class CreateDirectoryException(where: IjentPath.Absolute, additionalMessage: String) : IjentFsIOException(where, additionalMessage) {
    class DirAlreadyExists(where: IjentPath.Absolute, additionalMessage: String) : CreateDirectoryException(where, additionalMessage)
    class FileAlreadyExists(where: IjentPath.Absolute, additionalMessage: String) : CreateDirectoryException(where, additionalMessage)
    class ParentNotFound(where: IjentPath.Absolute, additionalMessage: String) : CreateDirectoryException(where, additionalMessage)
    class PermissionDenied(where: IjentPath.Absolute, additionalMessage: String) : CreateDirectoryException(where, additionalMessage)
    class Other(where: IjentPath.Absolute, additionalMessage: String) : CreateDirectoryException(where, additionalMessage)
  }
}

/**
 * Windows sessions also expose their id and a coroutine scope, and list drive roots through
 * getRootDirectories because Windows has no single root.
 */
interface IjentFileSystemWindowsApi : IjentFileSystemApi {
  val id: IjentId
  val coroutineScope: CoroutineScope

  suspend fun getRootDirectories(): Collection<IjentPath.Absolute>

  override suspend fun listDirectoryWithAttrs(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<Collection<Pair<String, IjentWindowsFileInfo>>, IjentFileSystemApi.ListDirectoryError>

  override suspend fun stat(path: IjentPath.Absolute, resolveSymlinks: Boolean): IjentFsResult<IjentWindowsFileInfo, IjentFileSystemApi.StatError>
}
