// Stand-in for the settings sync's account client: no user is logged in here.
package com.intellij.idea.cloudConfig

object CloudConfigClientUtil {
  @JvmStatic
  fun getUserLogin(): String? = null
}
