package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response

import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * Shapes that the server's responses share: a 1-based location, a span of a file.
 */
object TypeScriptResponseCommon {
  class Location {
    /**
     * Both count from 1, so 0 marks a location the response did not set.
     */
    @JvmField var line: Int = 0
    @JvmField var offset: Int = 0
  }

  open class TextSpan {
    @JvmField var start: Location = Location()
    @JvmField var end: Location = Location()
  }

  class FileSpan : TextSpan() {
    @JvmField var file: LocalFilePath? = null
  }
}
