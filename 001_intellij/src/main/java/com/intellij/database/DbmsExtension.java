/*
 * Reads a named extension point whose beans each pair a DBMS name with an implementation class.
 * The bean creates that class on the first request and caches the instance, so later calls reuse
 * it.
 */
package com.intellij.database;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An extension point whose entries name a DBMS and the class that serves it. */
public class DbmsExtension<T> {
  private final ExtensionPointName<Bean<T>> myPoint;

  public DbmsExtension(@NotNull String name) {
    myPoint = new ExtensionPointName<>(name);
  }

  @NotNull
  public List<Bean<T>> allExtensions() {
    return myPoint.getExtensionList();
  }

  public static class Bean<T> {
    /** The DBMS name, as {@code Dbms.getName()} gives it. */
    public String dbms;
    public String implementationClass;
    /**
     * Volatile, so an instance written by one thread is seen by others.
     */
    private volatile T myInstance;

    @SuppressWarnings("unchecked")
    @NotNull
    public T getInstance() {
      T result = myInstance;
      if (result == null) {
        try {
          // Loads and initialises the class with this class's loader. A missing class, a missing
          // constructor or an access failure becomes an IllegalStateException carrying the class
          // name.
          Class<?> aClass = Class.forName(implementationClass, true, DbmsExtension.class.getClassLoader());
          // a Kotlin object serves its one instance
          Field instance = getObjectInstanceField(aClass);
          result = (T)(instance != null ? instance.get(null) : aClass.getDeclaredConstructor().newInstance());
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(implementationClass, e);
        }
        myInstance = result;
      }
      return result;
    }

    private static Field getObjectInstanceField(Class<?> aClass) {
      try {
        Field field = aClass.getField("INSTANCE");
        // Only a public static INSTANCE of the class's own type counts. A field of any other type
        // falls back to the no-argument constructor.
        return Modifier.isStatic(field.getModifiers()) && field.getType() == aClass ? field : null;
      }
      catch (NoSuchFieldException e) {
        return null;
      }
    }
  }
}
