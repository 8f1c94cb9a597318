// Stand-in for the platform's action event (Java, so that Kotlin reads its getters as properties too): the data context,
// presentation and place of an action's update or performance.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import java.awt.event.InputEvent;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;
  private final String place;
  private InputEvent inputEvent;

  public AnActionEvent(DataContext dataContext, Presentation presentation, String place) {
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.place = place;
  }

  /**
   * The action manager and modifiers are dropped in this stub; the platform's event keeps both.
   */
  public AnActionEvent(InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
                       ActionManager actionManager, int modifiers) {
    this(dataContext, presentation, place);
    this.inputEvent = inputEvent;
  }

  public DataContext getDataContext() {
    return dataContext;
  }

  public Presentation getPresentation() {
    return presentation;
  }

  public String getPlace() {
    return place;
  }

  /** The mouse or key event that performed the action; none when code performed it. */
  public InputEvent getInputEvent() {
    return inputEvent;
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(dataContext);
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(dataContext, presentation != null ? presentation : new Presentation(), place);
  }
}
