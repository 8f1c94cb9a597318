// Stand-in for the platform's remote files: the providers of remote content, each until its parent is disposed.
package com.intellij.openapi.vfs.impl.http

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

abstract class RemoteContentProvider

class RemoteFileManager {
  val contentProviders: MutableList<RemoteContentProvider> = CopyOnWriteArrayList()

  fun addRemoteContentProvider(provider: RemoteContentProvider, parentDisposable: Disposable) {
    contentProviders += provider
    Disposer.register(parentDisposable, Disposable { contentProviders.remove(provider) })
  }

  companion object {
    private val instance = RemoteFileManager()

    @JvmStatic
    fun getInstance(): RemoteFileManager = instance
  }
}
