// Stand-in for the JavaScript plug-in's generics: the types inferred for each generic parameter's name.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.containers.MultiMap;

public class JSGenericMappings extends MultiMap<String, JSType> {
  public JSGenericMappings copy() {
    JSGenericMappings copy = new JSGenericMappings();
    copy.putAll(this);
    return copy;
  }

  public MultiMap<String, JSType> getMapping() {
    return this;
  }

  public void putAll(JSGenericMappings other) {
    for (String key : other.keySet()) {
      for (JSType type : other.get(key)) putValue(key, type);
    }
  }
}
