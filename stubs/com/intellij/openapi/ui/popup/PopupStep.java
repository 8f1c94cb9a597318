// Stand-in for the platform's popup step: what a popup shows, and what follows a choice (FINAL_CHOICE ends the popup). Java, as
// the platform's, so that its implementors see FINAL_CHOICE unqualified.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep<?> FINAL_CHOICE = null;

  String getTitle();

  /** What to show next after {@code selectedValue} was chosen; {@link #FINAL_CHOICE} ends the popup. */
  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);

  /** Run once the popup closed after the final choice. */
  default Runnable getFinalRunnable() {
    return null;
  }
}
