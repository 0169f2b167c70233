#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1: each classes.jar goes into target/classes (target/test-classes
# for the test runner's own), each res folder to Debian's aapt, which makes R for the app and for each
# library package and links everything into target/resources.ap_ (the resources Robolectric loads).
set -euo pipefail
aars=$1 t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar) d="$t/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  out="$t/classes"; [[ $n == monitor-* ]] && out="$t/test-classes"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $n != support-* ]]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
