// Stand-in for the platform's list popup step: the values of a list popup, their texts and icons, the one chosen at first.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;
import java.util.List;

public interface ListPopupStep<T> extends PopupStep<T> {
  List<T> getValues();

  int getDefaultOptionIndex();

  String getTextFor(T value);

  Icon getIconFor(T value);
}
