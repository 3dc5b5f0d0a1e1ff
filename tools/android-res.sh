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

# AARs built on the old support library (unpack() names them): jarjar (copied to target/jarjar
# by maven-dependency-plugin) rewrites their classes.jar to AndroidX by the rules file, and sed,
# made from the same rules, the class names in their res XML (layout tags).
rules=$base/tools/support-to-androidx.rules
# the same rules for text: "rule a.b.*X** c.@1X@2" -> s/a\.b\.\([A-Za-z0-9_$]*\)X\([A-Za-z0-9_$.]*\)/c.\1X\2/g
res_sed=$(awk '$1 == "rule" { p = $2; r = $3; gsub(/\./, "\\.", p); gsub(/\*\*/, "%", p); gsub(/\*/, "#", p)
  gsub(/%/, "\\([A-Za-z0-9_$.]*\\)", p); gsub(/#/, "\\([A-Za-z0-9_$]*\\)", p); gsub(/@/, "\\", r)
  print "s/" p "/" r "/g" }' "$rules")
# $1: unpacked AAR folder
to_androidx() {
  java -cp "$out/jarjar/*" org.pantsbuild.jarjar.Main process "$rules" "$1/classes.jar" "$1/classes-androidx.jar"
  mv "$1/classes-androidx.jar" "$1/classes.jar"
  if [ -d "$1/res" ]; then find "$1/res" -name '*.xml' -exec sed -i "$res_sed" {} +; fi
  local left
  left=$( { unzip -p "$1/classes.jar"; find "$1" -path '*/res/*.xml' -exec cat {} +; } |
    grep -aoE 'android[/.]support[/.](v[0-9]+|design|annotation)[/.][A-Za-z0-9_/.$]*' | sort -u || true)
  if [ -n "$left" ]; then
    echo "android-res.sh: $(basename "$1"): support-library names left, add rules to $rules:" $left >&2; exit 1; fi
}

# $1: folder of .aar files; $2: class folder to unpack their jars into
unpack() {
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    case $(basename "$aar") in  # built on the old support library
      com.alibaba.android.vlayout-*|com.daimajia.swipelayout.*|com.github.castorflex.verticalviewpager.*|\
      com.yalantis.ucrop-*|com.yanzhenjie.album-*) to_androidx "$d" ;;
    esac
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
