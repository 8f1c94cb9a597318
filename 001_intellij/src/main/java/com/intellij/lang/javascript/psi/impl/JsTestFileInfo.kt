/*
 * Tells whether a JS file's name marks it as a test, caching the answer until clearCaches is
 * called.
 */
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.javascript.psi.JSFile
import java.util.regex.Pattern

class JsTestFileInfo(private val jsFile: JSFile) {
  /**
   * null means the answer has not been computed yet.
   */
  private var namedAsTestCache: Boolean? = null

  fun isNamedAsTest(): Boolean {
    var namedAsTest = namedAsTestCache

    if (namedAsTest == null) {
      namedAsTest = isTestFileName(jsFile.name)
      namedAsTestCache = namedAsTest
    }

    return namedAsTest
  }

  fun clearCaches() {
    namedAsTestCache = null
  }

  companion object {
    /**
     * Matches names ending in .spec, .test or .cy plus .js, .ts, .jsx or .tsx, for example
     * app.spec.tsx.
     */
    private val JS_TEST_FILE_NAMES_PATTERN: Pattern = Pattern.compile("\\.(spec|test|cy)\\.(js|ts)x?$")

    fun isTestFileName(fileName: String): Boolean {
      val matcher = JS_TEST_FILE_NAMES_PATTERN.matcher(fileName)
      return matcher.find()
    }
  }
}
