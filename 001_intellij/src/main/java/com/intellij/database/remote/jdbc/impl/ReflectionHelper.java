package com.intellij.database.remote.jdbc.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReflectionHelper {
  private ReflectionHelper() {
  }

  /** Loads and initializes the class through the given loader. */
  @NotNull
  public static Class<?> classForName(@NotNull String className, @NotNull ClassLoader loader) throws ClassNotFoundException {
    // true runs the class's static initializers, inside the given loader.
    return Class.forName(className, true, loader);
  }

  /** Calls a public static method; what the method throws is thrown as it is. */
  @Nullable
  public static Object tryInvokeStaticMethod(@NotNull ClassLoader loader, @NotNull String className, @NotNull String methodName,
                                             Class<?>[] types, Object[] args) throws Exception {
    // A missing class or method throws ClassNotFoundException or NoSuchMethodException rather than
    // returning null.
    Method method = classForName(className, loader).getMethod(methodName, types);
    try {
      return method.invoke(null, args);
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Error) throw (Error)cause;
      // Unwraps the reflective wrapper so callers see the method's own exception; Errors pass as
      // they are.
      throw (Exception)cause;
    }
  }

  /** Calls a public method of the object; null when there is none or it fails. */
  @Nullable
  public static Object tryInvokeMethod(@NotNull Object object, @NotNull String methodName, Class<?>[] types, Object[] args) {
    try {
      // Null types means a method without parameters; any failure, including a missing method,
      // gives null.
      return object.getClass().getMethod(methodName, types == null ? new Class<?>[0] : types).invoke(object, args);
    }
    catch (Throwable e) {
      return null;
    }
  }
}
