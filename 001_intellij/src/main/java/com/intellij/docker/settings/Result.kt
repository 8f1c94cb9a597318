package com.intellij.docker.settings

/**
 * The outcome of a tool check: the value it gave, or the message of its failure.
 */
internal sealed class Result<out T> {
  data class Success<out T>(val value: T) : Result<T>()
  /**
   * As a Result<Nothing>, a Failure fits a Result of any type.
   */
  data class Failure(val errorMessage: String) : Result<Nothing>()
}
