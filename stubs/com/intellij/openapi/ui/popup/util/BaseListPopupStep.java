// Stand-in for the platform's list popup step: a title and values; a value's text is its toString() unless overridden.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;

import javax.swing.Icon;
import java.util.List;

public class BaseListPopupStep<T> implements ListPopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;
  private int myDefaultOptionIndex;
  private Runnable myFinalRunnable;

  public BaseListPopupStep(String title, List<T> values) {
    myTitle = title;
    myValues = values;
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  @Override
  public List<T> getValues() {
    return myValues;
  }

  @Override
  public int getDefaultOptionIndex() {
    return myDefaultOptionIndex;
  }

  public void setDefaultOptionIndex(int index) {
    myDefaultOptionIndex = index;
  }

  @Override
  public String getTextFor(T value) {
    return value.toString();
  }

  @Override
  public Icon getIconFor(T value) {
    return null;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }

  @Override
  public Runnable getFinalRunnable() {
    return myFinalRunnable;
  }

  /** Ends the popup with {@code runnable} to run once it closed. */
  public PopupStep<?> doFinalStep(Runnable runnable) {
    myFinalRunnable = runnable;
    return FINAL_CHOICE;
  }
}
