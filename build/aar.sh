#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries (AARs) that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones) and makes R and the binary
# resources (target/resources.ap_, read by Robolectric) with Debian's aapt.
set -euo pipefail
target=target
unpacked=$target/aar-unpacked
test_only=" monitor espresso-idling-resource "
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=$target/classes
  [[ $test_only == *" $name "* ]] && out=$target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [[ $test_only == *" $name "* ]] && continue
  if [ -d "$dir/res" ]; then
    values=$dir/res/values/values.xml
    if [ -f "$values" ]; then
      # aapt 1 (framework API 29) reads neither of these two forms.
      sed -i -e '/<attr name="android:lStar"\/>/d' \
             -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$values"
    fi
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
