// Stand-in for the JavaScript plug-in's type serializer: types kept in stubs as text. A value is written as its length, a
// colon and its characters; a type as its class name followed by what its serialize writes, read back through the
// class's (JSTypeSource, CharacterIterator) constructor.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.lang.reflect.Constructor;
import java.text.CharacterIterator;

public final class JSTypeSerializer {
  public static final JSTypeSerializer TYPE_SERIALIZER = new JSTypeSerializer();

  private JSTypeSerializer() {}

  public void write(JSType type, StringBuilder outputStream) {
    if (!(type instanceof JSSimpleTypeBaseImpl)) throw new IllegalArgumentException("Not serializable: " + type);
    ((JSSimpleTypeBaseImpl)type).serialize(outputStream);
  }

  public JSType read(JSTypeSource source, CharacterIterator inputStream) {
    String className = readString(inputStream);
    try {
      Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(JSTypeSource.class, CharacterIterator.class);
      constructor.setAccessible(true);
      return (JSType)constructor.newInstance(source, inputStream);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot read a type of " + className, e);
    }
  }

  public static void writeString(String value, StringBuilder outputStream) {
    outputStream.append(value.length()).append(':').append(value);
  }

  public static String readString(CharacterIterator inputStream) {
    int length = readInt(inputStream);
    StringBuilder result = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      result.append(inputStream.current());
      inputStream.next();
    }
    return result.toString();
  }

  public static void writeInt(int value, StringBuilder outputStream) {
    outputStream.append(value).append(':');
  }

  public static int readInt(CharacterIterator inputStream) {
    int value = 0;
    boolean negative = inputStream.current() == '-';
    if (negative) inputStream.next();
    for (char c = inputStream.current(); c != ':'; c = inputStream.next()) {
      if (c == CharacterIterator.DONE) throw new IllegalStateException("Unexpected end of a serialized type");
      value = value * 10 + (c - '0');
    }
    inputStream.next();
    return negative ? -value : value;
  }

  public static void writeBoolean(boolean value, StringBuilder outputStream) {
    outputStream.append(value ? 'T' : 'F');
  }

  public static boolean readBoolean(CharacterIterator inputStream) {
    char c = inputStream.current();
    inputStream.next();
    return c == 'T';
  }
}
