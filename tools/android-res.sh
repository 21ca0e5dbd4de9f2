#!/usr/bin/env bash
# Android build step for a Maven-only build (no SDK, no Gradle).
# Usage: android-res.sh <basedir> <builddir> <framework-res.apk>
# Expects <builddir>/aar-files/*.aar, copied there by maven-dependency-plugin copy-dependencies (includeTypes=aar).
#  0. unpacks each AAR (AndroidManifest.xml, classes.jar, libs/, res/, assets/) to <builddir>/aars/<name>/
#  1. unzips every AAR's classes.jar and libs/*.jar into <builddir>/classes (so they are on compile + test class path)
#  2. runs aapt (v1) over the app's res/ and every AAR's res/ -> R.java for the app package and every AAR package
#     (non-final ids) + a binary resource apk
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into <builddir>/test-classes
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=$3
AARS=$OUT/aars CLASSES=$OUT/classes GEN=$OUT/generated-sources/r APK=$OUT/android/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$CLASSES" "$GEN" "$(dirname "$APK")" "$OUT/test-classes/com/android/tools"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
declare -A seen=(["$app_pkg"]=1 ["com.sl.zalvitor.sdk"]=1)
pkgs=(com.sl.zalvitor.sdk)
shopt -s nullglob
for f in "$OUT"/aar-files/*.aar; do
  d=$AARS/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d"
    rc=0; unzip -qqo "$f" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' 'assets/*' -d "$d" >/dev/null 2>&1 || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "cannot unzip $f (unzip rc=$rc)" >&2; exit 1; }  # 11 = some pattern absent
    # AAR values.xml are written for aapt2; make them digestible for aapt v1:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="f" name="android:x"/> (re-declared framework attr in a styleable) -> <attr name="android:x"/>
    for v in "$d"/res/values*/*.xml; do
      perl -0pi -e 's#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
                    s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
                    s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g' "$v"
    done
    #  aapt2 allows @id/x before the @+id/x that creates it; aapt v1 does not: pre-declare every @+id of the AAR
    if [ -d "$d/res" ]; then
      declared=$(cat "$d"/res/values*/*.xml 2>/dev/null | grep -oE '<item type="id" name="[^"]+"' | sed 's/.*name="//;s/"$//' | sort -u || true)
      ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" | sed 's#@+id/##' | sort -u | comm -23 - <(echo "$declared") || true)
      if [ -n "$ids" ]; then
        mkdir -p "$d/res/values"
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
          for i in $ids; do echo "  <item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$d/res/values/aapt1-ids.xml"
      fi
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ -z "${seen[$p]:-}" ]; then seen[$p]=1; pkgs+=("$p"); fi
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} -F "$APK"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
echo "android-res: $((${#res_args[@]} / 2)) res dirs, R for $app_pkg + ${#pkgs[@]} library packages"
