"""Writes the manifest packages of the unpacked AARs that carry resources, colon-separated,
for aapt's --extra-packages (each library then gets its own R class)."""
import os
import re
import sys

aar_dir, out = sys.argv[1], sys.argv[2]
packages = []
for name in sorted(os.listdir(aar_dir)):
    manifest = os.path.join(aar_dir, name, "AndroidManifest.xml")
    if os.path.isfile(manifest) and os.path.isdir(os.path.join(aar_dir, name, "res")):
        found = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
        if found and found.group(1) not in packages:
            packages.append(found.group(1))
with open(out, "w") as f:
    f.write(":".join(packages))
