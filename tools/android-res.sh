#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (run by exec-maven-plugin in generate-sources):
#  1. unpack every AAR that maven-dependency-plugin copied (main ones into target/classes,
#     test-only ones into target/test-classes) so their classes.jar (+ libs/*.jar) are on the
#     compile and test class paths;
#  2. run Debian's aapt over src/main/res + every AAR's res to generate R.java for the app
#     package and every library package, and the binary resource package resources.ap_
#     that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
# usage: android-res.sh <basedir> <build-dir>
# needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs Debian packages: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

gen=$out/generated-sources/aapt
rm -rf "$out/aar" "$gen"
mkdir -p "$out/aar" "$gen" "$out/classes" "$out/test-classes"

# $1: folder of .aar files; $2: class folder to unpack their jars into
unpack() {
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}
unpack "$out/aar-files/main" "$out/classes"
unpack "$out/aar-files/test" "$out/test-classes"

# Only main AARs take part in resources. A library's classes use its own R class
# (e.g. androidx.appcompat.R), which its classes.jar lacks: have aapt write one for every
# library whose R.txt is not empty.
args=()
pkgs=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
for f in "$out/aar-files/main"/*.aar; do
  [ -e "$f" ] || continue
  d=$out/aar/$(basename "$f" .aar)
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
done
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

# app res first: the first -S wins; later ones are overlays (--auto-add-overlay lets them add)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  -S "$base/src/main/res" "${args[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"
# the app keeps its own com.mivara.dancelog.Manifest (the custom permission's name)
rm -f "$gen/${app_pkg//.//}/Manifest.java"
echo "android-res.sh: R for $app_pkg + ${#pkgs[@]} library packages, $out/resources.ap_"
