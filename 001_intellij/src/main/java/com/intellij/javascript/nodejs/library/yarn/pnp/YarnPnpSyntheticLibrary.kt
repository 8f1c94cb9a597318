package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.vfs.VirtualFile

/** The installed packages of a workspace, as a library: their folders. */
class YarnPnpSyntheticLibrary(val workspace: YarnWorkspace, override val sourceRoots: Collection<VirtualFile>) : SyntheticLibrary()
