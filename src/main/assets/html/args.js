// Lists what the page's URL hands it, one line per argument.
var list = document.getElementById("args");
location.search.substring(1).split("&").forEach(function (pair) {
	if (!pair) return;
	var item = document.createElement("li");
	var kv = pair.split("=");
	item.textContent = decodeURIComponent(kv[0]) + ": " + decodeURIComponent(kv.slice(1).join("="));
	list.appendChild(item);
});
