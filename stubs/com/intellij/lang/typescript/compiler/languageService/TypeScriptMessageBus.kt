// Stand-in for the JavaScript plug-in's TypeScript service message bus: listeners told when the services change (started,
// stopped, restarted); the services are not here, so only [changed] tells them.
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.MessageBusConnection
import com.intellij.util.messages.Topic

@Service(Service.Level.PROJECT)
class TypeScriptMessageBus(private val project: Project) {
  fun interface Listener {
    fun onChanged()
  }

  fun addListener(listener: Runnable, connection: MessageBusConnection) {
    connection.subscribe(TOPIC, Listener { listener.run() })
  }

  fun changed() = project.messageBus.syncPublisher(TOPIC).onChanged()

  companion object {
    @JvmField val TOPIC: Topic<Listener> = Topic("TypeScript services", Listener::class.java)

    @JvmStatic
    fun get(project: Project): TypeScriptMessageBus = project.getService(TypeScriptMessageBus::class.java)
  }
}
