#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes go on the class path),
# then links the app's resources with theirs through aapt, writing R.java for every package the code uses.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
[ -n "${AAPT_ONLY:-}" ] || rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-libs"
extra="com.alrenor.base.res:com.alrenor.libs.pickimages"
res=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  [ -n "${AAPT_ONLY:-}" ] && [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  # androidx.test (Robolectric's) stays off the main class path: surefire gets it as an extra element
  case "$name" in androidx.test*) dest="$t/test-libs" ;; *) dest="$t/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -z "${AAPT_ONLY:-}" ] && [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  case "$name" in androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  # a library's own assets (the date picker's font) go into the package beside the app's
  [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && res+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
  fi
done
out="$t/generated-sources/aapt"
mkdir -p "$out" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --custom-package com.leimuliya.app --extra-packages "$extra" \
  -J "$out" -F "$t/resources.ap_"
