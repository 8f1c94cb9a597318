// Stand-in for the platform's dialog validations: a check of a component's value giving an error message.
package com.intellij.openapi.ui.validation

/** Gives [message] when [isError] holds for the value. */
class DialogValidation<T>(val message: String, val isError: (T) -> Boolean) {
  fun validate(value: T): String? = if (isError(value)) message else null
}

fun <T> validationErrorIf(message: String, isError: (T) -> Boolean): DialogValidation<T> = DialogValidation(message, isError)
