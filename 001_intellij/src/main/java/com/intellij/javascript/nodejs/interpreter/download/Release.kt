package com.intellij.javascript.nodejs.interpreter.download

/** A major Node.js release of the download dialog, with its LTS code name when its builds agree on one. */
internal data class Release(val major: Int, val lts: String?)
