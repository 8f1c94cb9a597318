// Stand-in for the platform's find usages options: what a search looks for.
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;

public class FindUsagesOptions {
  public final Project project;

  public FindUsagesOptions(Project project) {
    this.project = project;
  }
}
