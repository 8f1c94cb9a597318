// Stand-in for the rd platform's collaboration message bundles: their texts are not shipped, so a message is its key.
package com.jetbrains.rd.platform.codeWithMe

object CodeWithMePlatformBundle {
  fun message(key: String, vararg params: Any?): String = key + params.joinToString("") { " $it" }
}

object PlatformSplitBundle {
  fun message(key: String, vararg params: Any?): String = key + params.joinToString("") { " $it" }
}
