package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.util.text.SemVer

/** One Node.js release of the version list; [lts] is the LTS code name, null for a release outside LTS. */
data class NodeDownloadVersionInfo(val version: SemVer, val releaseDate: String, val npm: String, val lts: String?)
