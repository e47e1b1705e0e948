#!/usr/bin/env bash
# Links the app's res/ plus every exploded AAR's res/ with Debian's aapt (v1), producing
#   target/resources.ap_                      binary resources + manifest, for Robolectric's binary mode
#   target/generated-sources/aapt/**/R.java   R for the app package and for every library package with resources
#   target/R.txt                              text symbols (name -> id)
#   target/generated-test-resources/robolectric/com/android/tools/test_config.properties
# Run by maven-antrun-plugin in generate-sources:  bash scripts/aapt.sh <basedir> <build dir> [<exploded AARs dir>]
# (the third argument defaults to <build dir>/aars, where scripts/AarPrep.java explodes them)
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
base=$(cd "$1" && pwd)
build=$(mkdir -p "$2" && cd "$2" && pwd)
aars=${3:-$build/aars}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
gen=$build/generated-sources/aapt
patched=$build/aar-res
rm -rf "$gen" && mkdir -p "$gen" "$patched"

# Framework attributes aapt can resolve (framework-res.apk is Android 10 / API 29).
known=$patched/.framework-attrs.txt
if [ ! -s "$known" ] || [ "$FRAMEWORK" -nt "$known" ]; then
  "$AAPT" dump resources "$FRAMEWORK" 2>/dev/null |
    sed -n -E 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+).*#\1#p' | sort -u > "$known"
fi

# Copy and patch each library's res/ (aapt v1 predates what newer AARs use):
#  - <id name="x"/>                         -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/>   -> <attr name="android:x"/>  (v1 refuses to re-declare a framework attr)
#  - framework attrs newer than API 29 (e.g. android:lStar): in a <declare-styleable> they become an app attr
#    named android_x, so the library's R.styleable.Foo_android_x field still exists (it just never gets a
#    value, as on an older device); style items and XML attributes using them are dropped.
res_args=(-S "$base/src/main/res")
pkgs=()
newer=()
for d in "$aars"/*/; do
  d=${d%/}; name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    out=$patched/$name
    if [ ! -f "$out/.stamp" ] || [ "$d/.stamp" -nt "$out/.stamp" ] || [ "$0" -nt "$out/.stamp" ]; then
      rm -rf "$out" && mkdir -p "$out" && cp -r "$d/res" "$out/res"
      find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
        -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g'
      for a in $(grep -rhoE 'android:[A-Za-z_][A-Za-z0-9_]*' "$out/res" | sed 's/^android://' | sort -u | comm -23 - "$known"); do
        # only names used as attributes matter here (not @android:style/..., @android:id/..., ...)
        grep -rqE "(<attr name=\"android:$a\"|<item name=\"android:$a\"|[[:space:]]android:$a=|\?android:attr/$a)" "$out/res" || continue
        find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e "s#<attr name=\"android:$a\"#<attr name=\"android_$a\"#g" \
          -e "/<item name=\"android:$a\"/d" \
          -e "s#[[:space:]]android:$a=\"[^\"]*\"##g"
        echo "$a" >> "$out/.newer-attrs"
      done
      touch "$out/.stamp"
    fi
    [ -f "$out/.newer-attrs" ] && mapfile -t -O "${#newer[@]}" newer < "$out/.newer-attrs"
    res_args+=(-S "$out/res")
  fi
  # an R class for each library that has resources (its classes refer to <pkg>.R)
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  fi
done

# declare the stand-in attrs once
compat=$patched/_framework-compat/res/values
rm -rf "$patched/_framework-compat" && mkdir -p "$compat"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for a in $(printf '%s\n' "${newer[@]}" | sort -u); do
    echo "  <attr name=\"android_$a\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>"
  done
  echo '</resources>'
} > "$compat/framework_compat_attrs.xml"
res_args+=(-S "$patched/_framework-compat/res")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$gen" -F "$build/resources.ap_" \
  --output-text-symbols "$build" \
  ${extra:+--extra-packages "$extra"}

cfg=$build/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
android_custom_package=$app_pkg
EOF
echo "aapt.sh: $(find "$gen" -name R.java | wc -l) R.java files, $(wc -c < "$build/resources.ap_") bytes in resources.ap_"
