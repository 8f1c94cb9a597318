// Stand-in for the platform's one-time secret string: a secret's characters, equal to another of the same characters.
package com.intellij.credentialStore

class OneTimeString(private val value: String) : CharSequence by value {
  override fun toString(): String = value
  override fun equals(other: Any?): Boolean = other is OneTimeString && other.value == value
  override fun hashCode(): Int = value.hashCode()
}
