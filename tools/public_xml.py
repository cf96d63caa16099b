#!/usr/bin/env python3
"""Copies src/main/res to the build folder and adds values/public.xml, so that aapt gives each
resource that exists the number that the first commit's R.java gives it."""
import os, re, shutil, sys

base, out = sys.argv[1], sys.argv[2]
src = os.path.join(base, "src/main/res")
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)

numbers = {}
kind = None
for line in open(os.path.join(base, "src/main/java/com/welvenix/yft/R.java"), encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = int(m.group(2))

found = set()
for folder in os.listdir(src):
    kind_of_folder = folder.split("-")[0]
    for name in os.listdir(os.path.join(src, folder)):
        path = os.path.join(src, folder, name)
        if kind_of_folder != "values":
            found.add((kind_of_folder, name.split(".")[0]))
            continue
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array)\s+name="([^"]+)"', text):
            found.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), name.replace(".", "_")))
        for tag, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            found.add((tag, name))

ids = sorted(name for kind, name in numbers if kind == "id")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in ids:
        f.write('    <item type="id" name="%s"/>\n' % name)
    for (kind, name), number in sorted(numbers.items()):
        if kind == "id" or (kind, name) in found:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
    f.write("</resources>\n")
