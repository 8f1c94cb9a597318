// Stand-in for the Vue plug-in's language and file type (no Vue parser here: a Vue file's PSI is plain text).
package org.jetbrains.vuejs.lang.html

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileType

class VueLanguage private constructor() : Language("Vue") {
  companion object {
    @JvmField val INSTANCE: VueLanguage = VueLanguage()
  }
}

object VueFileType : FileType {
  override val name: String get() = "Vue.js"
  override val defaultExtension: String get() = "vue"
}
