#!/usr/bin/env bash
# Links the app's resources with those of every AAR (Debian's aapt), writes R for com.garveto,
# com.synovo.modules and each AAR package, puts each AAR's classes on the class path (target/classes)
# and tells Robolectric where the linked resources are.
set -euo pipefail
# The project folder: the phone build (the default) or the watch build (wear/).
cd "${1:-$(dirname "$0")/..}"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=(-S src/main/res)
packages=(com.synovo.modules)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$T/classes"; fi
  for lib in "$dir"/libs/*.jar; do if [ -f "$lib" ]; then unzip -q -o "$lib" -d "$T/classes"; fi; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ -f "$dir/res/values/values.xml" ]; then sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"; fi
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
{
  echo "android_resource_apk=$PWD/$T/app.ap_"
  echo "android_custom_package=com.garveto"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > "$T/test-classes/com/android/tools/test_config.properties"
