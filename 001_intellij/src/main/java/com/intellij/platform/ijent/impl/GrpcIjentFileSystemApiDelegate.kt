/*
 * Translates filesystem operations on IjentPath values into gRPC calls on a coroutine stub, and
 * turns the protobuf responses back into IjentFsResult values or exceptions. Each public method
 * builds a request, converts paths to the proto Path form by their string value, awaits one
 * suspend call and then branches on the response's result or error case. Listing and opening
 * report failures as IjentFsResultImpl.Error values, while directory creation, deletion and
 * copying throw instead. fileReader, fileWriter and fileReaderWriter all go through
 * openFileWithOptions and wrap its result. Paths coming back from the remote side are parsed
 * against pathOs, and a path that fails to parse raises an IllegalStateException.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.community.impl.IjentFsResultImpl
import com.intellij.platform.ijent.fs.IjentFileInfo
import com.intellij.platform.ijent.fs.IjentFileSystemApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import com.intellij.platform.ijent.fs.IjentPathResult
import com.intellij.platform.ijent.impl.GrpcIjentFileSystemPosixApi.WriteOptionsImpl
import com.intellij.platform.ijent.impl.proto.CopyRequest
import com.intellij.platform.ijent.impl.proto.CopyResponse
import com.intellij.platform.ijent.impl.proto.CreateDirectoryRequest
import com.intellij.platform.ijent.impl.proto.CreateDirectoryResponse
import com.intellij.platform.ijent.impl.proto.DeleteDirectoryRequest
import com.intellij.platform.ijent.impl.proto.DeleteDirectoryResponse
import com.intellij.platform.ijent.impl.proto.FileCreationPolicy
import com.intellij.platform.ijent.impl.proto.FileInfo
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.ListDirectoryRequest
import com.intellij.platform.ijent.impl.proto.ListDirectoryResponse
import com.intellij.platform.ijent.impl.proto.Nothing
import com.intellij.platform.ijent.impl.proto.OpenFileRequest
import com.intellij.platform.ijent.impl.proto.OpenFileResponse
import com.intellij.platform.ijent.impl.proto.Path
import com.intellij.platform.ijent.impl.proto.StatRequest
import com.intellij.platform.ijent.impl.proto.StatResult

import java.io.IOException
import java.nio.file.NotDirectoryException

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps one stub and one path flavour; pathOs decides how every remote path string is parsed back
 * into an IjentPath.Absolute.
 */
internal class GrpcIjentFileSystemApiDelegate(
  internal val id: IjentId,
  internal val coroutineScope: CoroutineScope,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val pathOs: IjentPath.Absolute.OS,
) {
  /**
   * One empty request message, built once and reused for calls that take no arguments, such as
   * getUserHome.
   */
  val nothing: Nothing = Nothing.newBuilder().build()

  /**
   * A non-empty path is parsed with asIjentRemotePath, so a string that does not parse for pathOs
   * throws rather than returning null.
   */
  suspend fun userHome(): IjentPath.Absolute? {
    // An empty path from the remote side means there is no home directory.
    return ijentStub.getUserHome(nothing).let {
      if (it.path.isEmpty()) null else it.asIjentRemotePath()
    }
  }

  /**
   * Returns the raw proto StatResult without mapping it; resolveSymlinks is forwarded as is.
   */
  suspend fun stat(path: IjentPath.Absolute, resolveSymlinks: Boolean): StatResult {
    val request: StatRequest = StatRequest.newBuilder().also { request ->
      request.path = path.asProtoPath()
      request.resolveSymlinks = resolveSymlinks
    }.build()

    return ijentStub.stat(request)
  }

  suspend fun listDirectory(
    path: IjentPath.Absolute,
  ): IjentFsResult<Collection<String>, IjentFileSystemApi.ListDirectoryError> {
    val listDirectoryRequest = ListDirectoryRequest.newBuilder().also { request ->
      request.path = path.asProtoPath()
    }.build()

    val grpcResult = ijentStub.listDirectory(listDirectoryRequest)

    // Success is signalled by the absence of an error path, not by an error case; the repeated
    // name field is copied into a Kotlin list.
    return if (!grpcResult.hasErrorPath()) {
      IjentFsResultImpl.Ok(grpcResult.nameList.toList())
    }
    else {
      IjentFsResultImpl.Error(listDirectoryError(grpcResult, path))
    }
  }

  suspend fun <FI : IjentFileInfo> listDirectoryWithAttrs(
    path: IjentPath.Absolute,
    resolveSymlinks: Boolean,
    mapper: (FileInfo) -> FI,
  ): IjentFsResult<Collection<Pair<String, FI>>, IjentFileSystemApi.ListDirectoryError> {
    // Unlike listDirectory, this request also sets resolveSymlinks; the plain listing leaves it at
    // the proto default of false.
    val listDirectoryRequest = ListDirectoryRequest.newBuilder().also { request ->
      request.path = path.asProtoPath()
      request.resolveSymlinks = resolveSymlinks
    }.build()

    val grpcResult = ijentStub.listDirectoryWithAttrs(listDirectoryRequest)

    return if (!grpcResult.hasErrorPath()) {
      // Each entry is paired with the mapper's result, keeping the order the remote side sent,
      // e.g. entry "a.txt" with its FileInfo becomes "a.txt" to mapper(info).
      IjentFsResultImpl.Ok(grpcResult.fileInfoList.map { fileInfoAndName -> fileInfoAndName.name to mapper(fileInfoAndName.fileInfo) })
    }
    else {
      IjentFsResultImpl.Error(listDirectoryError(grpcResult, path))
    }
  }

  suspend fun createDirectory(path: IjentPath.Absolute) {
    val request = CreateDirectoryRequest.newBuilder().also { request ->
      request.dirPath = path.asProtoPath()
    }.build()
    val result = ijentStub.createDirectory(request)

    // Only SUCCESSFUL returns normally; every other case throws, and only OTHER carries remote
    // text as the message, the rest pass an empty message.
    return when (result.resultCase) {
      CreateDirectoryResponse.ResultCase.SUCCESSFUL -> return
      CreateDirectoryResponse.ResultCase.DIR_ALREADY_EXISTS ->
        throw IjentFileSystemPosixApi.CreateDirectoryException.DirAlreadyExists(path, "")
      CreateDirectoryResponse.ResultCase.FILE_ALREADY_EXISTS ->
        throw IjentFileSystemPosixApi.CreateDirectoryException.FileAlreadyExists(path, "")
      CreateDirectoryResponse.ResultCase.PERMISSION_DENIED ->
        throw IjentFileSystemPosixApi.CreateDirectoryException.PermissionDenied(path, "")
      CreateDirectoryResponse.ResultCase.PARENT_NOT_FOUND ->
        throw IjentFileSystemPosixApi.CreateDirectoryException.ParentNotFound(path, "")
      CreateDirectoryResponse.ResultCase.OTHER ->
        throw IjentFileSystemPosixApi.CreateDirectoryException.Other(path, result.other)
      // A response with no case set cannot be mapped to any error, so it surfaces as an
      // IllegalStateException naming the whole response.
      CreateDirectoryResponse.ResultCase.RESULT_NOT_SET ->
        throw IllegalStateException("Bad result case: $result")
    }
  }

  /**
   * deleteContents is sent as the recursive flag, so false asks the remote side to delete only an
   * empty directory.
   */
  suspend fun deleteDirectory(path: IjentPath.Absolute, deleteContents: Boolean) {
    val request = DeleteDirectoryRequest.newBuilder().also { request ->
      request.path = path.asProtoPath()
      request.recursive = deleteContents
    }.build()
    val result = ijentStub.deleteDirectory(request)
    return when (result.resultCase) {
      DeleteDirectoryResponse.ResultCase.SUCCESSFUL ->
        return
      DeleteDirectoryResponse.ResultCase.DIR_ALREADY_DELETED ->
        throw IjentFileSystemApi.DeleteException.DirAlreadyDeleted(path, "File was already deleted")
      DeleteDirectoryResponse.ResultCase.DIR_NOT_EMPTY ->
        throw IjentFileSystemApi.DeleteException.DirNotEmpty(path, "Directory is not empty")
      DeleteDirectoryResponse.ResultCase.PERMISSION_DENIED ->
        throw IjentFileSystemApi.DeleteException.PermissionDenied(path, "Permission denied")
      // This case throws java.nio NotDirectoryException rather than a DeleteException, so handlers
      // for DeleteException alone do not catch it.
      DeleteDirectoryResponse.ResultCase.NOT_DIRECTORY ->
        throw NotDirectoryException(path.toString())
      DeleteDirectoryResponse.ResultCase.OTHER ->
        throw IjentFileSystemApi.DeleteException.Other(path, result.other)
      DeleteDirectoryResponse.ResultCase.RESULT_NOT_SET ->
        throw IllegalStateException("Bad result case: $result")
    }
  }

  /**
   * Shared by both listing calls: the location is the remote error path when present, otherwise
   * the requested path, and the error case picks the result type.
   */
  private fun listDirectoryError(
    grpcResult: ListDirectoryResponse,
    path: IjentPath.Absolute,
  ): IjentFileSystemApi.ListDirectoryError {
    val errorLocation = grpcResult.errorPath?.asIjentRemotePath() ?: path
    val errorMessage = grpcResult.errorMessage
    // A missing or unset error case becomes Other, e.g. errorPath "/a/b" with ERROR_NOT_DIRECTORY
    // gives NotDirectory("/a/b", message), while no case gives Other.
    return when (grpcResult.errorTypeCase ?: ListDirectoryResponse.ErrorTypeCase.ERRORTYPE_NOT_SET) {
      ListDirectoryResponse.ErrorTypeCase.ERROR_DOES_NOT_EXIST ->
        IjentFsResultImpl.DoesNotExist(errorLocation, errorMessage)
      ListDirectoryResponse.ErrorTypeCase.ERROR_PERMISSION_DENIED ->
        IjentFsResultImpl.PermissionDenied(errorLocation, errorMessage)
      ListDirectoryResponse.ErrorTypeCase.ERROR_NOT_DIRECTORY ->
        IjentFsResultImpl.NotDirectory(errorLocation, errorMessage)
      ListDirectoryResponse.ErrorTypeCase.ERRORTYPE_NOT_SET ->
        IjentFsResultImpl.Other(errorLocation, errorMessage)
    }
  }

  suspend fun canonicalize(
    path: IjentPath.Absolute,
  ): IjentFsResult<IjentPath.Absolute, IjentFileSystemApi.CanonicalizeError> {
    TODO("Not yet implemented")
  }

  suspend fun sameFile(
    source: IjentPath.Absolute,
    target: IjentPath.Absolute,
  ): IjentFsResult<Boolean, IjentFileSystemApi.SameFileError> {
    TODO("Not yet implemented")
  }

  /**
   * write is true exactly when opts is given; without opts, append and truncate are false and the
   * policy is ONLY_OPEN_EXISTING, so fileReader's call (read true, opts null) opens an existing
   * file read-only.
   */
  suspend fun openFileWithOptions(
    path: IjentPath.Absolute,
    read: Boolean,
    opts: WriteOptionsImpl?,
  ): IjentFsResult<GrpcIjentOpenedFile, IjentFileSystemApi.FileReaderError> {
    val request = OpenFileRequest.newBuilder().also { request ->
      request.path = path.asProtoPath()
      request.read = read
      request.write = opts != null
      request.append = opts?.append ?: false
      request.truncate = opts?.truncate ?: false
      // A null creation mode, meaning no write options, falls into the same branch as
      // ONLY_OPEN_EXISTING.
      request.creationPolicy = when (opts?.creationMode) {
        IjentFileSystemApi.FileWriterCreationMode.ONLY_OPEN_EXISTING, null ->
          FileCreationPolicy.ONLY_OPEN_EXISTING
        IjentFileSystemApi.FileWriterCreationMode.ALLOW_CREATE ->
          FileCreationPolicy.ALLOW_CREATE
        IjentFileSystemApi.FileWriterCreationMode.ONLY_CREATE ->
          FileCreationPolicy.ONLY_CREATE
      }
    }.build()
    val grpcResult = ijentStub.openFile(request)

    return if (!grpcResult.hasErrorPath()) {
      // The handle keeps the remote file id, the stub and the original path for later calls.
      IjentFsResultImpl.Ok(GrpcIjentOpenedFile(ijentStub, grpcResult.openedFileId, path))
    }
    else {
      // Here the error location comes only from the remote error path; there is no fallback to the
      // requested path as in listDirectoryError.
      val errorLocation = grpcResult.errorPath.asIjentRemotePath()
      val errorMessage = grpcResult.errorMessage ?: ""
      IjentFsResultImpl.Error(when (grpcResult.errorTypeCase ?: OpenFileResponse.ErrorTypeCase.ERRORTYPE_NOT_SET) {
              OpenFileResponse.ErrorTypeCase.ERROR_DOES_NOT_EXIST ->
                IjentFsResultImpl.DoesNotExist(errorLocation, errorMessage)
              OpenFileResponse.ErrorTypeCase.ERROR_ALREADY_EXISTS ->
                IjentFsResultImpl.AlreadyExists(errorLocation, errorMessage)
              OpenFileResponse.ErrorTypeCase.ERROR_PERMISSION_DENIED ->
                IjentFsResultImpl.PermissionDenied(errorLocation, errorMessage)
              OpenFileResponse.ErrorTypeCase.ERROR_NOT_FILE ->
                IjentFsResultImpl.NotFile(errorLocation, errorMessage)
              OpenFileResponse.ErrorTypeCase.ERROR_NOT_DIRECTORY ->
                IjentFsResultImpl.NotDirectory(errorLocation, errorMessage)
              OpenFileResponse.ErrorTypeCase.ERRORTYPE_NOT_SET ->
                IjentFsResultImpl.Other(errorLocation, errorMessage)
            })
    }
  }

  /**
   * Errors pass through unchanged; on success the handle is cast to GrpcIjentOpenedFile and
   * wrapped in ThinReader.
   */
  suspend fun fileReader(path: IjentPath.Absolute): IjentFsResult<IjentOpenedFile.Reader, IjentFileSystemApi.FileReaderError> =
    when (val res = openFileWithOptions(path, true, null)) {
      is IjentFsResult.Error -> res
      is IjentFsResult.Ok -> IjentFsResultImpl.Ok(ThinReader(res.value as GrpcIjentOpenedFile))
    }

  /**
   * Opens with read allowed and returns the GrpcIjentOpenedFile itself as the ReaderWriter, with
   * no wrapper.
   */
  suspend fun fileReaderWriter(options: WriteOptionsImpl): IjentFsResult<IjentOpenedFile.ReaderWriter, IjentFileSystemApi.FileWriterError> =
    fileWriter(true, options)

  /**
   * Opens with read disabled, so the remote file is write-only, then wraps the handle in
   * ThinWriter.
   */
  suspend fun fileWriter(options: WriteOptionsImpl): IjentFsResult<IjentOpenedFile.Writer, IjentFileSystemApi.FileWriterError> =
    when (val res = fileWriter(false, options)) {
      is IjentFsResult.Error -> res
      is IjentFsResult.Ok -> IjentFsResultImpl.Ok(ThinWriter(res.value as GrpcIjentOpenedFile))
    }

  /**
   * openFileWithOptions reports FileReaderError, so each subtype is rebuilt as the
   * IjentFsResultImpl class of the same name with the same location and message to fit
   * FileWriterError; a successful handle is returned as is.
   */
  private suspend fun fileWriter(
    allowRead: Boolean,
    options: WriteOptionsImpl,
  ): IjentFsResult<GrpcIjentOpenedFile, IjentFileSystemApi.FileWriterError> {
    val openResult = openFileWithOptions(options.path, allowRead, options)
    return when (openResult) {
      is IjentFsResult.Error -> IjentFsResultImpl.Error(when (val error = openResult.error) {
        is IjentFileSystemApi.FileReaderError.AlreadyExists ->
          IjentFsResultImpl.AlreadyExists(error.where, error.message)
        is IjentFileSystemApi.FileReaderError.DoesNotExist ->
          IjentFsResultImpl.DoesNotExist(error.where, error.message)
        is IjentFileSystemApi.FileReaderError.NotDirectory ->
          IjentFsResultImpl.NotDirectory(error.where, error.message)
        is IjentFileSystemApi.FileReaderError.NotFile ->
          IjentFsResultImpl.NotFile(error.where, error.message)
        is IjentFileSystemApi.FileReaderError.PermissionDenied ->
          IjentFsResultImpl.PermissionDenied(error.where, error.message)
        is IjentFileSystemApi.FileReaderError.Other ->
          IjentFsResultImpl.Other(error.where, error.message)
      })
      is IjentFsResult.Ok -> IjentFsResultImpl.Ok(openResult.value)
    }
  }

  /**
   * Takes proto paths directly, so no conversion happens on the way out; errors convert the source
   * back to an IjentPath for the exception.
   */
  suspend fun copy(source: Path, target: Path) {
    val request = CopyRequest.newBuilder().also { request ->
      request.source = source
      request.target = target
    }.build()

    val result = ijentStub.copy(request)

    when (result.resultCase) {
      CopyResponse.ResultCase.SUCCESSFUL -> return
      CopyResponse.ResultCase.SOURCE_DOES_NOT_EXIST ->
        throw IjentFileSystemApi.CopyException.SourceDoesNotExist(source.asIjentRemotePath(), "Does not exist")
      CopyResponse.ResultCase.PERMISSION_DENIED ->
        throw IjentFileSystemApi.CopyException.PermissionDenied(source.asIjentRemotePath(), "Permission denied")
      // IS_DIRECTORY and NOT_ENOUGH_SPACE throw plain IOException and name the target or no path,
      // unlike the CopyException cases, which name the source.
      CopyResponse.ResultCase.IS_DIRECTORY ->
        throw IOException("$target is a directorys")
      CopyResponse.ResultCase.NOT_ENOUGH_SPACE ->
        throw IOException("Not enough space to perform copying")
      CopyResponse.ResultCase.OTHER ->
        throw IjentFileSystemApi.CopyException.Other(source.asIjentRemotePath(), result.other)
      CopyResponse.ResultCase.RESULT_NOT_SET ->
        error("Bad result case: $result")
    }
  }

  /**
   * Parses the remote string for pathOs; a parse failure is treated as a broken remote response
   * and throws IllegalStateException through error().
   */
  internal fun Path.asIjentRemotePath(): IjentPath.Absolute =
    when (val result = IjentPath.Absolute.parse(this.path, pathOs)) {
      is IjentPathResult.Ok -> result.path
      is IjentPathResult.Err ->
        error("Internal error. Failed to parse the path from the remote side: $result")
    }

  /**
   * Sends the path's toString form, which asIjentRemotePath must be able to parse back for the
   * same OS.
   */
  internal fun IjentPath.asProtoPath(): Path =
    Path.newBuilder().also { path -> path.path = this.toString() }.build()

  /**
   * On the JVM the extension and this plain function would both compile to
   * asIjentRemotePath(Path); JvmName gives them distinct names so they can coexist.
   */
  @JvmName("pathAsIjentRemotePath")
  internal fun asIjentRemotePath(path: Path): IjentPath.Absolute = path.asIjentRemotePath()

  /**
   * Same reason as above: without JvmName this would clash with the IjentPath.asProtoPath
   * extension's JVM signature.
   */
  @JvmName("pathAsProtoPath")
  internal fun asProtoPath(path: IjentPath): Path = path.asProtoPath()
}
