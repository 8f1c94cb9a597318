// Stand-in for the Rider plug-in's C++ language.
package com.jetbrains.rider.cpp.fileType

import com.intellij.lang.Language

object CppLanguage : Language("C++")
