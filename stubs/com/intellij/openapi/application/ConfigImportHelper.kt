// Stand-in for the platform's settings import: whether this is a first start without earlier settings (the property
// idea.new.user here, off by default).
package com.intellij.openapi.application

object ConfigImportHelper {
  @Volatile
  private var newUser: Boolean = java.lang.Boolean.getBoolean("idea.new.user")

  @JvmStatic
  fun isNewUser(): Boolean = newUser

  /** Marks the start as a new user's (or not). */
  @JvmStatic
  fun setNewUser(value: Boolean) {
    newUser = value
  }
}
