package com.intellij.httpClient.executor.util

/** A result that is a value, an error, or (while work goes on) neither yet. */
sealed class PartialResult<out T, out E> {
  /**
   * The Nothing type arguments let this one object stand for any PartialResult<T, E>.
   */
  object InProgress : PartialResult<Nothing, Nothing>()

  sealed class ConcreteResult<out T, out E> : PartialResult<T, E>() {
    /**
     * An Error passes through unchanged apart from the new value type.
     */
    fun <R> map(transform: (T) -> R): ConcreteResult<R, E> = when (this) {
      is Success -> Success(transform(value))
      is Error -> Error(error)
    }
  }

  data class Success<out T, out E>(val value: T) : ConcreteResult<T, E>()
  data class Error<out T, out E>(val error: E) : ConcreteResult<T, E>()
}

/** The value, or null for an error or an unfinished result. */
fun <T, E> PartialResult<T, E>.unwrap(): T? = (this as? PartialResult.Success)?.value

/** This error as a failed result. */
fun <T, E> E.toError(): PartialResult.ConcreteResult<T, E> = PartialResult.Error(this)
