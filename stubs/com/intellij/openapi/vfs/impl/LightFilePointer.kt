// Stand-in for the platform's light file pointer: a pointer by URL that no pointer manager tracks.
package com.intellij.openapi.vfs.impl

import com.intellij.openapi.vfs.pointers.VirtualFilePointer

class LightFilePointer(url: String) : VirtualFilePointer(url)
