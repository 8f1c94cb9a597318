// Stand-in for the platform's ML logging marks: a model's version and language, logged with its sessions.
package com.intellij.platform.ml.impl.logs

import com.intellij.lang.Language
import com.intellij.openapi.util.Version

interface Versioned {
  val version: Version?
}

interface LanguageSpecific {
  val language: Language
}
