/*
 * Turns a file handle held open by a remote agent into the IjentOpenedFile reader/writer interface
 * by sending each operation as a gRPC call through the coroutine stub. Every request carries the
 * numeric handle id given at construction, so the remote side knows which open file it applies to.
 * Each reply is a protobuf oneof, and each method switches on its result case. Read, write and
 * seek turn data cases into Ok values and error cases into IjentFsResult errors tagged with this
 * file's path, while close and truncate throw exceptions instead. A reply with no result case set
 * raises an IllegalStateException.
 */
package com.intellij.platform.ijent.impl

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.community.impl.IjentFsResultImpl
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentOpenedFile.Reader.ReadError
import com.intellij.platform.ijent.fs.IjentOpenedFile.Reader.ReadResult
import com.intellij.platform.ijent.fs.IjentOpenedFile.SeekError
import com.intellij.platform.ijent.fs.IjentOpenedFile.TellError
import com.intellij.platform.ijent.fs.IjentOpenedFile.Writer.WriteError
import com.intellij.platform.ijent.fs.IjentPath.Absolute
import com.intellij.platform.ijent.impl.proto.CloseFileResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.ReadResponse
import com.intellij.platform.ijent.impl.proto.SeekResponse
import com.intellij.platform.ijent.impl.proto.SeekWhence
import com.intellij.platform.ijent.impl.proto.TruncateResponse
import com.intellij.platform.ijent.impl.proto.WriteResponse
import com.intellij.platform.ijent.impl.proto.closeFileRequest
import com.intellij.platform.ijent.impl.proto.readRequest
import com.intellij.platform.ijent.impl.proto.seekRequest
import com.intellij.platform.ijent.impl.proto.truncateRequest
import com.intellij.platform.ijent.impl.proto.writeRequest
import java.nio.ByteBuffer

/**
 * Keeps no position of its own: calls that take no position leave that field unset in the request,
 * so the remote side decides where they act.
 */
class GrpcIjentOpenedFile internal constructor(
  val ijentStub: IjentGrpcCoroutineStub,
  private val openedFileId: Long,
  override val path: Absolute,
) : IjentOpenedFile.ReaderWriter {
  /**
   * Asks for exactly buf.remaining() bytes. A null position means the request omits the position
   * field.
   */
  private suspend fun readInternal(
    buf: ByteBuffer,
    position: Long?,
  ): IjentFsResult<ReadResult, ReadError> {
    // An empty buffer returns zero bytes read without any remote call, which keeps that case
    // separate from the EOF result below.
    if (buf.remaining() == 0) {
      return IjentFsResultImpl.Ok(IjentFsResultImpl.BytesReadImpl(0))
    }

    val grpcResult: ReadResponse = ijentStub.read(
      readRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
        size = buf.remaining()
        // Leaving the field unset, rather than sending a sentinel value, is what tells a read at
        // the current position apart from a read at a given offset.
        if (position != null)
          this.position = position
      },
    )

    return when (grpcResult.resultCase) {
      ReadResponse.ResultCase.DATA -> {
        val size = grpcResult.data.size()
        // An empty payload for a non-empty request is reported as end of file rather than
        // BytesRead(0). For example, a 4096-byte request at the end of the file yields EOF.
        if (size == 0) {
          IjentFsResultImpl.Ok(IjentFsResultImpl.EOFImpl)
        }
        else {
          // copyTo puts the bytes at buf's current position and advances it by size, so a caller
          // that loops on read fills the buffer step by step.
          grpcResult.data.copyTo(buf)
          IjentFsResultImpl.Ok(IjentFsResultImpl.BytesReadImpl(size))
        }
      }

      ReadResponse.ResultCase.INVALID_VALUE ->
        IjentFsResultImpl.Error(IjentFsResultImpl.InvalidValue(path, "Invalid argument"))
      ReadResponse.ResultCase.FILE_NOT_OPENED ->
        IjentFsResultImpl.Error(IjentFsResultImpl.UnknownFile(path, "File not opened"))
      ReadResponse.ResultCase.OTHER ->
        IjentFsResultImpl.Error(IjentFsResultImpl.Other(path, grpcResult.other))
      ReadResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }

  override suspend fun read(buf: ByteBuffer, offset: Long): IjentFsResult<ReadResult, ReadError> =
    readInternal(buf, offset)

  override suspend fun read(buf: ByteBuffer): IjentFsResult<ReadResult, ReadError> =
    readInternal(buf, null)

  override suspend fun write(buf: ByteBuffer): IjentFsResult<Int, WriteError> =
    writeInternal(buf, null)

  override suspend fun write(buf: ByteBuffer, pos: Long): IjentFsResult<Int, WriteError> =
    writeInternal(buf, pos)

  /**
   * Sends all remaining bytes of buf in one request. The Ok value is the count the agent reports,
   * not buf.remaining().
   */
  suspend fun writeInternal(buf: ByteBuffer, position: Long?): IjentFsResult<Int, WriteError> {
    val grpcResult: WriteResponse = ijentStub.write(
      writeRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
        // ByteString.copyFrom(ByteBuffer) copies the remaining bytes and moves buf's position to
        // its limit, so the caller sees the whole buffer consumed whatever count comes back.
        data = ByteString.copyFrom(buf)
        if (position != null)
          this.position = position
      },
    )

    return when (grpcResult.resultCase) {
      WriteResponse.ResultCase.BYTES_WRITTEN ->
        IjentFsResultImpl.Ok(grpcResult.bytesWritten)

      WriteResponse.ResultCase.FILE_NOT_OPENED ->
        IjentFsResultImpl.Error(IjentFsResultImpl.UnknownFile(path, "File not opened"))
      WriteResponse.ResultCase.INVALID_VALUE ->
        IjentFsResultImpl.Error(IjentFsResultImpl.InvalidValue(path, "Invalid value"))
      WriteResponse.ResultCase.DISK_QUOTA_EXCEEDED,
      WriteResponse.ResultCase.FILE_SIZE_EXCEEDED,
      WriteResponse.ResultCase.NO_SPACE_LEFT,
        -> TODO()
      WriteResponse.ResultCase.OTHER ->
        IjentFsResultImpl.Error(IjentFsResultImpl.Other(path, grpcResult.other))
      WriteResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }

  /**
   * Unlike read and write, close reports failure by throwing CloseException.Other with the agent's
   * message rather than by returning an error result.
   */
  override suspend fun close() {
    val grpcResult: CloseFileResponse = ijentStub.closeFile(
      closeFileRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
      },
    )

    if (grpcResult.hasErrorMessage()) {
      throw IjentOpenedFile.CloseException.Other(path, grpcResult.errorMessage ?: "")
    }
  }

  // The current position is obtained by seeking zero bytes from the current position.
  override suspend fun tell(): IjentFsResult<Long, TellError> =
    when (val res = seek(0, IjentOpenedFile.SeekWhence.CURRENT)) {
      is IjentFsResult.Error -> IjentFsResultImpl.Error(IjentFsResultImpl.Other(path, res.error.message))
      is IjentFsResult.Ok -> IjentFsResultImpl.Ok(res.value)
    }

  /**
   * Maps the interface's whence enum one to one onto the protobuf enum. The Ok value is the
   * position the agent reports after the move, so seek(0, CURRENT), as used by tell, returns the
   * current position and leaves it unchanged.
   */
  override suspend fun seek(offset: Long, whence: IjentOpenedFile.SeekWhence): IjentFsResult<Long, SeekError> {
    val grpcResult: SeekResponse = ijentStub.seek(
      seekRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
        this.offset = offset
        this.whence = when (whence) {
          IjentOpenedFile.SeekWhence.START -> SeekWhence.START
          IjentOpenedFile.SeekWhence.CURRENT -> SeekWhence.CURRENT
          IjentOpenedFile.SeekWhence.END -> SeekWhence.END
        }
      },
    )

    return when (grpcResult.resultCase) {
      SeekResponse.ResultCase.POSITION ->
        IjentFsResultImpl.Ok(grpcResult.position)
      SeekResponse.ResultCase.FILE_NOT_OPENED ->
        IjentFsResultImpl.Error(IjentFsResultImpl.UnknownFile(path, "File not opened"))
      SeekResponse.ResultCase.OTHER ->
        IjentFsResultImpl.Error(IjentFsResultImpl.Other(path, grpcResult.other))
      SeekResponse.ResultCase.INVALID_VALUE ->
        IjentFsResultImpl.Error(IjentFsResultImpl.InvalidValue(path, grpcResult.other))
      SeekResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }

  override suspend fun flush() {
    TODO("Not yet implemented")
  }

  /**
   * Rejects a negative size locally before any remote call, so truncate(-1) throws NegativeOffset
   * without contacting the agent. Every result case other than success becomes a specific
   * TruncateException carrying the path, plus the requested size where relevant.
   */
  override suspend fun truncate(size: Long) {
    if (size < 0) throw IjentOpenedFile.Writer.TruncateException.NegativeOffset(path, size)

    val grpcResult: TruncateResponse = ijentStub.truncate(
      truncateRequest {
        openedFileId = this@GrpcIjentOpenedFile.openedFileId
        offset = size
      },
    )

    when (grpcResult.resultCase) {
      TruncateResponse.ResultCase.SUCCESSFUL ->
        return
      TruncateResponse.ResultCase.UNKNOWN_FILE ->
        throw IjentOpenedFile.Writer.TruncateException.UnknownFile(path)
      TruncateResponse.ResultCase.OFFSET_TOO_BIG ->
        throw IjentOpenedFile.Writer.TruncateException.OffsetTooBig(path, size)
      TruncateResponse.ResultCase.READ_ONLY_FS ->
        throw IjentOpenedFile.Writer.TruncateException.ReadOnlyFs(path)
      TruncateResponse.ResultCase.OTHER ->
        throw IjentOpenedFile.Writer.TruncateException.Other(path, grpcResult.other)
      TruncateResponse.ResultCase.RESULT_NOT_SET ->
        error("Result not set")
    }
  }
}
