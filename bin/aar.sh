#!/bin/bash
# Build step run by Maven (exec plugin): unpacks the AARs that the dependency plugin copied,
# puts each one's classes.jar into target/classes, and links the app's res with every AAR's res
# in one Debian aapt run: R.java for the app (com.app.classes) and for each AAR's package, and
# target/app.apk, the resource apk that Robolectric reads.
set -e
cd target
rm -rf aar && mkdir -p aar classes generated-sources/r
res=() pkgs=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.app.classes \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F app.apk
