#!/usr/bin/env bash
# Unpacks each aar's classes.jar into the classes folder and compiles the app's resources
# with aapt against them: R.java for the app and each aar's package, and the resource apk
# that Robolectric reads. Argument: the build directory (target/ by default).
set -e
T="$(cd "${1:-target}" && pwd)"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-res"
RES=() PKGS=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    [ -f "$dir/classes.jar" ] && (cd "$T/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  fi
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
PKGS+=(com.cysara.appupdateutil)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${RES[@]}" -A "$ROOT/src/main/assets" \
  --extra-packages "$EXTRA" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_custom_package=com.peldevo.interconnectedmanufacturing\n' \
  "$T/resources.ap_" > "$T/classes/com/android/tools/test_config.properties"
