// Stand-in for the platform's ComponentManager (Java, so that Kotlin reads its getters as properties too): the services of
// the application or a project, served by the launcher (com.intellij.idea.Main).
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

public interface ComponentManager extends UserDataHolder, Disposable {
  <T> T getService(Class<T> serviceClass);

  <T> T getServiceIfCreated(Class<T> serviceClass);

  boolean isDisposed();
}
