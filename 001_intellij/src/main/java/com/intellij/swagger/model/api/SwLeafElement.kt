/*
 * Wraps one possibly missing scalar value; it has content when the value is non-null.
 */
package com.intellij.swagger.model.api

interface SwLeafElement<out ValueType : Any> : SwModelElement {

  val value: ValueType?

  fun hasContent(): Boolean = value != null
}
