// Stand-in for the platform's diff editor file: a light file whose editor shows a diff.
package com.intellij.diff.editor

import com.intellij.testFramework.LightVirtualFile

open class DiffVirtualFile(name: String) : LightVirtualFile(name, "")
