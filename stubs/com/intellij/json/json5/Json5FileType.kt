// Stand-in for the platform JSON plug-in's JSON5 file type (files *.json5), a kind of JSON file.
package com.intellij.json.json5

import com.intellij.json.JsonFileType

class Json5FileType private constructor() : JsonFileType("JSON5", "json5") {
  companion object {
    @JvmField val INSTANCE = Json5FileType()
  }
}
