// Stand-in for the JavaScript plug-in's type system: the types put in for a signature's generic parameters at a call (none
// are worked out here).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JSTypeSubstitutor {
  public static final JSTypeSubstitutor EMPTY = new JSTypeSubstitutor(Collections.emptyMap());

  private final Map<String, JSType> myTypes;

  public JSTypeSubstitutor(Map<String, JSType> types) {
    myTypes = new HashMap<>(types);
  }

  /** The type put in for the generic parameter of the name; none when it is not substituted. */
  public JSType get(String name) {
    return myTypes.get(name);
  }

  /** Whether a type is put in for the generic parameter of the id (its name). */
  public boolean containsId(String id) {
    return myTypes.containsKey(id);
  }

  public boolean isEmpty() {
    return myTypes.isEmpty();
  }
}
