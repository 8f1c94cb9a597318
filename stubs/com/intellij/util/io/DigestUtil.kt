// Stand-in for the platform's DigestUtil: hex digests of text (UTF-8).
package com.intellij.util.io

import java.security.MessageDigest

object DigestUtil {
  @JvmStatic
  fun sha1Hex(text: String): String =
    MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
