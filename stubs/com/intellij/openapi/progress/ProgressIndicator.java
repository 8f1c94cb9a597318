// Stand-in for the platform's progress indicator (Java, so that Kotlin reads its getters and setters as properties too);
// ProgressIndicatorBase keeps its state (and a stack of saved states).
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ModalityState;

public interface ProgressIndicator {
  String getText();

  void setText(String text);

  String getText2();

  void setText2(String text);

  double getFraction();

  void setFraction(double fraction);

  boolean isIndeterminate();

  void setIndeterminate(boolean indeterminate);

  boolean isCanceled();

  boolean isRunning();

  void start();

  void stop();

  void cancel();

  void checkCanceled();

  void pushState();

  void popState();

  /** The modality the indicated work runs in: none here. */
  default ModalityState getModalityState() {
    return ModalityState.nonModal();
  }
}
