/*
 * Keeps a client id per virtual file in its user data.
 */
package com.intellij.cwm.plugin.vcs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.platform.util.userData

private var VirtualFile.vcsClientId: ClientId? by userData()
