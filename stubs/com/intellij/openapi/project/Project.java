// Stand-in for the platform's Project (Java, so that Kotlin reads its getters as properties too): an opened folder, created
// by the launcher (com.intellij.idea.Main).
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  VirtualFile getBaseDir();

  boolean isOpen();

  default boolean isDefault() {
    return false;
  }

  default String getLocationHash() {
    String basePath = getBasePath();
    return Integer.toHexString((basePath != null ? basePath : getName()).hashCode());
  }

  /** The project's old component of the class (`<project-components>`), none when not registered. */
  default <T> T getComponent(Class<T> componentClass) {
    // Always null here, unlike the platform, which returns the project's registered component of
    // the class.
    return null;
  }

  /** Writes the project's settings; the launcher writes them (ComponentStore) when it ends. */
  default void save() {
  }

  /** True once the project is disposed: a later task for it is dropped. */
  default Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  /** The project's message bus, disposed with the project. */
  default MessageBus getMessageBus() {
    synchronized (this) {
      MessageBus bus = getUserData(ProjectKeys.MESSAGE_BUS);
      if (bus == null) {
        bus = new MessageBus(false, this);
        putUserData(ProjectKeys.MESSAGE_BUS, bus);
        Disposer.register(this, bus);
      }
      return bus;
    }
  }
}

final class ProjectKeys {
  static final Key<MessageBus> MESSAGE_BUS = Key.create("Project.MessageBus");

  private ProjectKeys() {
  }
}
