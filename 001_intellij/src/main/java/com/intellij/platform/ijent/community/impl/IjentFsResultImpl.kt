/*
 * Supplies the concrete data classes behind the file system result and error interfaces. Ok and
 * Error wrap a value or an IjentFsError, and the read results tell bytes read apart from end of
 * file. Each error class carries the failing path and a message and implements the matching case
 * interface of several operations at once. One instance can therefore be returned from listing,
 * stat, opening, reading, writing or seeking wherever that case is declared.
 */
package com.intellij.platform.ijent.community.impl

import com.intellij.platform.ijent.fs.IjentFileSystemApi.FileReaderError
import com.intellij.platform.ijent.fs.IjentFileSystemApi.FileWriterError
import com.intellij.platform.ijent.fs.IjentFileSystemApi.ListDirectoryError
import com.intellij.platform.ijent.fs.IjentFileSystemApi.StatError
import com.intellij.platform.ijent.fs.IjentFsError
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile.Reader.ReadError
import com.intellij.platform.ijent.fs.IjentOpenedFile.Reader.ReadResult
import com.intellij.platform.ijent.fs.IjentOpenedFile.SeekError
import com.intellij.platform.ijent.fs.IjentOpenedFile.TellError
import com.intellij.platform.ijent.fs.IjentOpenedFile.Writer.WriteError
import com.intellij.platform.ijent.fs.IjentPath

/**
 * The values behind [IjentFsResult]: one error class per kind of failure, standing for that kind in every call
 * that can fail so.
 */
object IjentFsResultImpl {
  /**
   * As data classes, two results with equal contents compare equal.
   */
  data class Ok<T>(override val value: T) : IjentFsResult.Ok<T>
  data class Error<E : IjentFsError>(override val error: E) : IjentFsResult.Error<E>

  /**
   * End of file is reported by EOFImpl, not by a Bytes value, so callers match on the type before
   * reading bytesRead.
   */
  data class BytesReadImpl(override val bytesRead: Int) : ReadResult.Bytes
  data object EOFImpl : ReadResult.EOF

  /**
   * One class serves as the DoesNotExist case of listing, stat, opening for reading and opening
   * for writing.
   */
  data class DoesNotExist(override val where: IjentPath.Absolute, override val message: String) :
    ListDirectoryError.DoesNotExist, StatError.DoesNotExist, FileReaderError.DoesNotExist, FileWriterError.DoesNotExist

  data class PermissionDenied(override val where: IjentPath.Absolute, override val message: String) :
    ListDirectoryError.PermissionDenied, StatError.PermissionDenied, FileReaderError.PermissionDenied, FileWriterError.PermissionDenied

  data class NotDirectory(override val where: IjentPath.Absolute, override val message: String) :
    ListDirectoryError.NotDirectory, FileReaderError.NotDirectory, FileWriterError.NotDirectory

  data class NotFile(override val where: IjentPath.Absolute, override val message: String) :
    FileReaderError.NotFile, FileWriterError.NotFile

  data class AlreadyExists(override val where: IjentPath.Absolute, override val message: String) :
    FileReaderError.AlreadyExists, FileWriterError.AlreadyExists

  /**
   * UnknownFile and InvalidValue serve only read, write and seek; tell's errors have just the
   * Other case.
   */
  data class UnknownFile(override val where: IjentPath.Absolute, override val message: String) :
    ReadError.UnknownFile, WriteError.UnknownFile, SeekError.UnknownFile

  data class InvalidValue(override val where: IjentPath.Absolute, override val message: String) :
    ReadError.InvalidValue, WriteError.InvalidValue, SeekError.InvalidValue

  /**
   * The catch-all for the seven families it lists; stat errors cannot take this form.
   */
  data class Other(override val where: IjentPath.Absolute, override val message: String) :
    ListDirectoryError.Other, FileReaderError.Other, FileWriterError.Other,
    ReadError.Other, WriteError.Other, SeekError.Other, TellError.Other
}
