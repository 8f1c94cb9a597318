// A click on the "Try it" or "Send" button tells the IDE which button was pressed.
if (!window.intellijRedocStatistics) {
  window.intellijRedocStatistics = true;
  document.addEventListener("click", function (event) {
    var buttonType = null;
    for (var e = event.target; e && !buttonType; e = e.parentElement) {
      if (e.tagName !== "BUTTON") continue;
      var text = e.textContent.trim();
      if (text === "Try it") buttonType = "TRYIT";
      else if (text === "Send") buttonType = "SEND";
    }
    if (buttonType) {
      /*IntelliJ Swagger Statistics*/
    }
  }, true);
}
