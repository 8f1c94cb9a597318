package com.intellij.platform.ijent.fs

import java.io.IOException

/** The outcome of a file system call: a value, or an error that tells where and why. */
sealed interface IjentFsResult<out T, out E : IjentFsError> {
  /**
   * Nothing as the error type, together with covariance, lets one Ok<T> stand for any result with
   * that value type.
   */
  interface Ok<out T> : IjentFsResult<T, Nothing> {
    val value: T
  }

  interface Error<out E : IjentFsError> : IjentFsResult<Nothing, E> {
    val error: E
  }
}

interface IjentFsError {
  val where: IjentPath.Absolute
  val message: String
}

/** A file system failure thrown rather than returned. */
open class IjentFsIOException(val where: IjentPath.Absolute, val additionalMessage: String) :
  IOException(if (additionalMessage.isEmpty()) where.toString() else "$where: $additionalMessage")
