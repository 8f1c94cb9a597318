// Stand-in for the platform's scratch file service: only the choice of how a scratch file is looked up.
package com.intellij.ide.scratch

abstract class ScratchFileService {
  @Suppress("EnumEntryName")
  enum class Option { existing_only, create_if_missing, create_new_always }
}
