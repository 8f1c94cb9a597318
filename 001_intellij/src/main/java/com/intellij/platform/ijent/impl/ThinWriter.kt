/*
 * Exposes an opened remote file through the Writer interface. Every member, including flush,
 * truncate and both write forms, is forwarded unchanged to the wrapped GrpcIjentOpenedFile, whose
 * results and errors are returned as they are.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import java.nio.ByteBuffer

/**
 * As a data class, two writers are equal when they wrap equal file objects, so equality follows
 * the file rather than the wrapper instance.
 */
data class ThinWriter(val file: GrpcIjentOpenedFile) : IjentOpenedFile.Writer {
  override val path: IjentPath.Absolute get() = file.path
  override suspend fun close(): Unit = file.close()
  override suspend fun flush(): Unit = file.flush()
  override suspend fun seek(offset: Long, whence: IjentOpenedFile.SeekWhence): IjentFsResult<Long, IjentOpenedFile.SeekError> = file.seek(offset, whence)
  override suspend fun tell(): IjentFsResult<Long, IjentOpenedFile.TellError> = file.tell()
  override suspend fun truncate(size: Long): Unit = file.truncate(size)
  override suspend fun write(buf: ByteBuffer): IjentFsResult<Int, IjentOpenedFile.Writer.WriteError> = file.write(buf)
  override suspend fun write(buf: ByteBuffer, pos: Long): IjentFsResult<Int, IjentOpenedFile.Writer.WriteError> = file.write(buf, pos)
}
