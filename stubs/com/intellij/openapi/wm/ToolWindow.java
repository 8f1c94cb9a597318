// Stand-in for the platform's tool window (Java, so that Kotlin reads its getters as properties too): a Swing frame with
// one tab per content.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.ui.content.ContentManager;
import javax.swing.Icon;

/**
 * A class in this stub, where the platform declares an interface.
 */
public class ToolWindow {
  private final String id;
  private final Project project;
  private final Disposable disposable = Disposer.newDisposable();
  private final ContentManager contentManager = new ContentManager();
  private boolean toHideOnEmptyContent = true;
  private String title;
  private String stripeTitle;
  private Icon icon;
  private boolean available = true;

  public ToolWindow(String id, Project project) {
    this.id = id;
    this.project = project;
  }

  public String getId() {
    return id;
  }

  public Project getProject() {
    return project;
  }

  public Disposable getDisposable() {
    return disposable;
  }

  public ContentManager getContentManager() {
    return contentManager;
  }

  /**
   * Never null here, as the content manager is made with the window; the platform gives null until
   * it is created.
   */
  public ContentManager getContentManagerIfCreated() {
    return contentManager;
  }

  public boolean isToHideOnEmptyContent() {
    return toHideOnEmptyContent;
  }

  public void setToHideOnEmptyContent(boolean hide) {
    toHideOnEmptyContent = hide;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setStripeTitle(String title) {
    stripeTitle = title;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public boolean isAvailable() {
    return available;
  }

  /** Shows the window; the stand-in has nothing to show, so it runs the callback at once. */
  public void activate(Runnable runnable) {
    project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowShown(this);
    if (runnable != null) runnable.run();
  }

  public void activate(Runnable runnable, boolean autoFocusContents, boolean forced) {
    activate(runnable);
  }

  public void setAvailable(boolean available, Runnable runnable) {
    this.available = available;
    if (runnable != null) runnable.run();
  }

  /**
   * Only runs the callback, hiding nothing.
   */
  public void hide(Runnable runnable) {
    if (runnable != null) runnable.run();
  }
}
