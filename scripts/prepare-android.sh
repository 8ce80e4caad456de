#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied the AAR files.
#  1. unpacks each AAR (classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt)
#  2. extracts the classes of the AARs into target/classes (seen by kotlinc, javac and surefire), and
#     those of test-only AARs into target/test-aar-classes (added to surefire's class path)
#  3. runs aapt: R.java for the app package and every AAR package with resources, plus the
#     resource APK that Robolectric loads (binary resources mode)
# Usage: prepare-android.sh <basedir> <build-dir> <app-package>
set -euo pipefail
basedir=$1 build=$2 app_pkg=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: run scripts/install-build-deps.sh" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: run scripts/install-build-deps.sh" >&2; exit 1; }

unpack() {  # <dir with .aar files> <unpack root> <class output dir>
  local files=$1 root=$2 classes=$3 aar name dir jar
  [ -d "$files" ] || return 0
  mkdir -p "$root" "$classes"
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$root/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # META-INF is kept: a Kotlin-built AAR's META-INF/*.kotlin_module is needed for its top-level functions
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
}
unpack "$build/aar-files" "$build/aar" "$build/classes"
unpack "$build/test-aar-files" "$build/test-aar" "$build/test-aar-classes"

res_args=(-S "$basedir/src/main/res")
packages=()
for dir in "$build"/aar/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # the package whose R class this library's code reads
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then packages+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$basedir/src/main/assets" ]; then asset_args=(-A "$basedir/src/main/assets"); fi

rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; R classes also for: $extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
