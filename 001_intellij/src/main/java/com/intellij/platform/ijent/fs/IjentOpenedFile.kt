/*
 * Declares a remotely opened file handle with a position that tell reports and seek moves, plus
 * reader, writer and combined subtypes. Reads and writes return IjentFsResult values, and a read
 * tells bytes apart from end of file. Close and truncate failures have exception types derived
 * from IjentFsIOException.
 */
package com.intellij.platform.ijent.fs

import java.nio.ByteBuffer

/** A file opened on the agent's machine. */
interface IjentOpenedFile {
  val path: IjentPath.Absolute

  suspend fun close()
  suspend fun tell(): IjentFsResult<Long, TellError>
  /**
   * offset counts from the point that whence names: the start, the current position or the end.
   */
  suspend fun seek(offset: Long, whence: SeekWhence): IjentFsResult<Long, SeekError>

  enum class SeekWhence { START, CURRENT, END }

  sealed interface SeekError : IjentFsError {
    interface UnknownFile : SeekError
    interface InvalidValue : SeekError
    interface Other : SeekError
  }

  sealed interface TellError : IjentFsError {
    interface Other : TellError
  }

  sealed class CloseException(where: IjentPath.Absolute, additionalMessage: String) : IjentFsIOException(where, additionalMessage) {
    class Other(where: IjentPath.Absolute, additionalMessage: String) : CloseException(where, additionalMessage)
  }

  interface Reader : IjentOpenedFile {
    /**
     * A result is either Bytes with a count or EOF, so callers handle both before using buf.
     */
    suspend fun read(buf: ByteBuffer): IjentFsResult<ReadResult, ReadError>
    suspend fun read(buf: ByteBuffer, offset: Long): IjentFsResult<ReadResult, ReadError>

    sealed interface ReadResult {
      interface Bytes : ReadResult {
        val bytesRead: Int
      }

      interface EOF : ReadResult
    }

    sealed interface ReadError : IjentFsError {
      interface UnknownFile : ReadError
      interface InvalidValue : ReadError
      interface Other : ReadError
    }
  }

  interface Writer : IjentOpenedFile {
    /**
     * The count written comes back as an Int inside the result, and failures come back as
     * WriteError values.
     */
    suspend fun write(buf: ByteBuffer): IjentFsResult<Int, WriteError>
    suspend fun write(buf: ByteBuffer, pos: Long): IjentFsResult<Int, WriteError>
    suspend fun flush()
    suspend fun truncate(size: Long)

    sealed interface WriteError : IjentFsError {
      interface UnknownFile : WriteError
      interface InvalidValue : WriteError
      interface Other : WriteError
    }

    sealed class TruncateException(where: IjentPath.Absolute, additionalMessage: String) : IjentFsIOException(where, additionalMessage) {
      class UnknownFile(where: IjentPath.Absolute) : TruncateException(where, "Could not find opened file")
      /**
       * The messages embed the offset, e.g. NegativeOffset with -4 reads "Offset -4 is negative",
       * and IjentFsIOException puts the path in front, as in "/tmp/a: Offset -4 is negative".
       */
      class NegativeOffset(where: IjentPath.Absolute, offset: Long) : TruncateException(where, "Offset $offset is negative")
      class OffsetTooBig(where: IjentPath.Absolute, offset: Long) : TruncateException(where, "Offset $offset is too big for truncation")
      class ReadOnlyFs(where: IjentPath.Absolute) : TruncateException(where, "File system is read-only")
      class Other(where: IjentPath.Absolute, additionalMessage: String) : TruncateException(where, additionalMessage)
    }
  }

  /**
   * openForReadingAndWriting returns this type, which joins Reader and Writer.
   */
  interface ReaderWriter : Reader, Writer
}
