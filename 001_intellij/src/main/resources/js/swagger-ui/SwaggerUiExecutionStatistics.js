// A click on "Try it out" or "Execute" tells the IDE which button was pressed.
if (!window.intellijSwaggerUiStatistics) {
  window.intellijSwaggerUiStatistics = true;
  document.addEventListener("click", function (event) {
    var buttonType = null;
    for (var e = event.target; e && !buttonType; e = e.parentElement) {
      var classes = " " + (e.className || "") + " ";
      if (classes.indexOf(" try-out__btn ") >= 0) buttonType = "TRYOUT";
      else if (classes.indexOf(" execute ") >= 0) buttonType = "EXECUTE";
    }
    if (buttonType) {
      /*IntelliJ Swagger Statistics*/
    }
  }, true);
}
