// Stand-in for the CSS plug-in's descriptor factory: a value that takes any text, a number of times.
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;

public final class CssElementDescriptorFactory2 {
  private static final CssElementDescriptorFactory2 INSTANCE = new CssElementDescriptorFactory2();

  public static CssElementDescriptorFactory2 getInstance() {
    return INSTANCE;
  }

  public CssValueDescriptor createAnyValueDescriptor(int minOccur, int maxOccur, CssValueDescriptor parent) {
    return new CssValueDescriptor() {
      @Override
      public int getMinOccur() {
        return minOccur;
      }

      @Override
      public int getMaxOccur() {
        return maxOccur;
      }
    };
  }
}
