"""Builds the binary resource package that Robolectric reads, with Debian's aapt.

Every resource keeps the number the given R.java names for it: res/ is copied to
target/res with values/public.xml (and the ids that layouts create) derived from
R.java, so the two can't drift apart.
usage: aapt.py <project dir> <target dir>
"""
import os
import re
import shutil
import subprocess
import sys

base, target = sys.argv[1], sys.argv[2]
main = os.path.join(base, "src", "main")
r_java = os.path.join(main, "java", "com", "jallevel", "hife", "R.java")

numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.search(r"public static final class (\w+)", line)
	if m:
		kind = m.group(1)
	m = re.search(r"public static final int (\w+) = (\d+);", line)
	if m:
		numbers[(kind, m.group(1))] = int(m.group(2))

res = os.path.join(target, "res")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(main, "res"), res)

defined, ids = set(), set()
for folder in os.listdir(res):
	kind = folder.split("-")[0]
	for name in os.listdir(os.path.join(res, folder)):
		text = open(os.path.join(res, folder, name), encoding="utf-8", errors="ignore").read()
		ids.update(re.findall(r"@\+id/(\w+)", text))
		if kind != "values":
			defined.add((kind, name.split(".")[0]))
			continue
		for tag, attrs in re.findall(r"<(\w[\w-]*)\s([^>]*)>", text):
			name_m = re.search(r'name="([\w.]+)"', attrs)
			if not name_m or tag in ("public", "resources"):
				continue
			type_m = re.search(r'type="(\w+)"', attrs)
			res_kind = type_m.group(1) if tag == "item" and type_m else tag.split("-")[-1]
			defined.add((res_kind, name_m.group(1).replace(".", "_")))

with open(os.path.join(res, "values", "ids_generated.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for name in sorted(ids):
		if ("id", name) not in defined:
			out.write('\t<item type="id" name="%s"/>\n' % name)
			defined.add(("id", name))
	out.write("</resources>\n")

with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for (res_kind, name), number in sorted(numbers.items(), key=lambda e: e[1]):
		if (res_kind, name) in defined:
			out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (res_kind, name, number))
	out.write("</resources>\n")
for missing in sorted(defined - set(numbers)):
	print("aapt.py: %s/%s has no number in R.java" % missing)

assets = os.path.join(main, "assets")
if not os.path.isdir(assets):
	assets = os.path.join(target, "assets")
	os.makedirs(assets, exist_ok=True)
apk = os.path.join(target, "hife.ap_")
subprocess.run(["aapt", "package", "-f", "-M", os.path.join(main, "AndroidManifest.xml"),
		"-S", res, "-A", assets, "-I", "/usr/share/android-framework-res/framework-res.apk",
		"-F", apk], check=True)

config = os.path.join(target, "robolectric", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
	out.write("android_resource_apk=%s\n" % apk)
	out.write("android_merged_manifest=%s\n" % os.path.join(main, "AndroidManifest.xml"))
	out.write("android_merged_assets=%s\n" % assets)
	out.write("android_custom_package=com.jallevel.hife\n")
