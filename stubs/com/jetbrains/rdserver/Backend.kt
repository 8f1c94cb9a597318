// Stand-in for the collaboration host's user settings and message bundle: the host user is the system user; messages
// are shown by their key, as the bundle's texts are not shipped.
package com.jetbrains.rdserver

object BackendUserSettings {
  val hostUserName: String get() = System.getProperty("user.name") ?: "Host"
}

object CodeWithMePluginBundle {
  fun message(key: String, vararg params: Any?): String = key + params.joinToString("") { " $it" }
}
