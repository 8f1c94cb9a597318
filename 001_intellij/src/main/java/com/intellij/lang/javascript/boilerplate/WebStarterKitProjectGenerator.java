/*
 * Describes the Web Starter Kit project template, whose sources are fetched from tagged releases
 * of the google/web-starter-kit repository on GitHub. Each method returns a fixed value: display
 * name, repository owner and name, HTML description and icon.
 */
package com.intellij.lang.javascript.boilerplate;

import com.intellij.platform.templates.github.GithubTagInfo;

import icons.JavaScriptLanguageIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebStarterKitProjectGenerator extends AbstractGithubTagDownloadedProjectGenerator {
  @NotNull
  @Override
  protected String getDisplayName() {
    return "Web Starter Kit";
  }

  @NotNull
  @Override
  public String getGithubUserName() {
    return "google";
  }

  @NotNull
  @Override
  public String getGithubRepositoryName() {
    return "web-starter-kit";
  }

  @Nullable
  @Override
  public String getDescription() {
    // The description is HTML: a tagline, a line break, then a link to the kit's page.
    return "<html>Boilerplate & Tooling for Multi-Device Development.<br><a href=\"https://developers.google.com/web/starter-kit/\">https://developers.google.com/web/starter-kit/</a></html>";
  }

  @Override
  public Icon getIcon() {
    return JavaScriptLanguageIcons.Logos.WebStarterKit;
  }

  @Nullable
  @Override
  public String getPrimaryZipArchiveUrlForDownload(@NotNull GithubTagInfo tag) {
    // Returns null for every tag, so this generator supplies no primary zip URL.
    return null;
  }
}
