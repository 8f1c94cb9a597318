// Stand-in for the platform's PasswordSafe: there is no OS credential store here, so secrets are kept in memory for the run.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import java.util.concurrent.ConcurrentHashMap

class PasswordSafe private constructor() {
  private val passwords = ConcurrentHashMap<CredentialAttributes, String>()

  fun getPassword(attributes: CredentialAttributes): String? = passwords[attributes]

  /** A null password removes the entry. */
  fun setPassword(attributes: CredentialAttributes, password: String?) {
    if (password == null) passwords.remove(attributes) else passwords[attributes] = password
  }

  companion object {
    @JvmStatic
    val instance: PasswordSafe = PasswordSafe()
  }
}
