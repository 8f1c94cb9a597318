// Stand-in for the platform's message bus of a project: here only the disposable that goes with the project.
package com.intellij.util.messages

import com.intellij.openapi.Disposable

class MessageBus : Disposable {
  override fun dispose() {}
}
