#!/usr/bin/env bash
# Android step of the Maven build (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin copied the AARs to target/aar/main (app) and target/aar/test (test only).
#  1. unzip every AAR; put its classes.jar (+ libs/*.jar) into target/classes or target/test-classes
#  2. aapt (v1): R.java for the app package and for every library package that has an R.txt,
#     and the resource apk target/android/resources.ap_ that Robolectric loads
#     (target/test-classes/com/android/tools/test_config.properties, written here).
#  3. assets also go on the class path (the app reads /assets/areas as a class-path resource),
#     and stubs/native/build.sh, if there, builds the native stand-ins into target/native.
# Needs: aapt, android-framework-res, unzip (Debian: apt-get install -y aapt android-framework-res unzip)
set -euo pipefail
TARGET=$1
APP_PACKAGE=$2
BASE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-build.sh: '$tool' missing; run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-build.sh: $FRAMEWORK missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = folder of *.aar files, $2 = folder that gets their classes
  mkdir -p "$2"
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  done
  return 0
}
explode "$TARGET/aar/main" "$TARGET/classes"
explode "$TARGET/aar/test" "$TARGET/test-classes"

res_args=()
packages=()
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    # aapt v1 does not know the <id name="..."/> tag that newer AARs use: make it <item type="id" .../>
    { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$dir/res")
  fi
  # a library whose R.txt is not empty has code that reads its own R class
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

gen="$TARGET/generated-sources/aapt"
out="$TARGET/android"
rm -rf "$gen" && mkdir -p "$gen" "$out"
assets=()
if [ -d "$BASE/src/main/assets" ]; then
  assets=(-A "$BASE/src/main/assets")
  mkdir -p "$TARGET/classes/assets" && cp -r "$BASE/src/main/assets/." "$TARGET/classes/assets/"
fi

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$APP_PACKAGE
CONFIG

if [ -f "$BASE/stubs/native/build.sh" ]; then
  bash "$BASE/stubs/native/build.sh" "$TARGET/native"
fi

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
