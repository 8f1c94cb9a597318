/*
 * Exposes an opened remote file through the Reader interface. Path, close, both read forms, seek
 * and tell are forwarded unchanged to the wrapped GrpcIjentOpenedFile, and its results and errors
 * are returned as they are.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import java.nio.ByteBuffer

data class ThinReader(val file: GrpcIjentOpenedFile) : IjentOpenedFile.Reader {
  override val path: IjentPath.Absolute get() = file.path
  /**
   * Closing the reader closes the wrapped file itself, which also affects any other wrapper around
   * the same file object.
   */
  override suspend fun close(): Unit = file.close()
  override suspend fun read(buf: ByteBuffer): IjentFsResult<IjentOpenedFile.Reader.ReadResult, IjentOpenedFile.Reader.ReadError> = file.read(buf)
  override suspend fun read(buf: ByteBuffer, offset: Long): IjentFsResult<IjentOpenedFile.Reader.ReadResult, IjentOpenedFile.Reader.ReadError> = file.read(buf, offset)
  override suspend fun seek(offset: Long, whence: IjentOpenedFile.SeekWhence): IjentFsResult<Long, IjentOpenedFile.SeekError> = file.seek(offset, whence)
  override suspend fun tell(): IjentFsResult<Long, IjentOpenedFile.TellError> = file.tell()
}
