#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the support-library AARs on the class path
# (target/aar-jars/aars.jar) and makes R with Debian's aapt, for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGES="com.garritix.brother.brotheraides.library:io.rong.imkit:com.velnetor.rplib:com.velnetor.tools"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-classes" "$T/aar-res" "$T/aar-jars" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
extra="$APP_PACKAGES"
res_args=()
for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/aar-classes"; fi
  done
  if [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
    res_args+=(-S "$dir/res")
  fi
done
rm -rf "$T/aar-classes/META-INF" "$T/aar-jars/aars.jar"
(cd "$T/aar-classes" && jar cf ../aar-jars/aars.jar .)

aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app-resources.apk"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app-resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garritix.brother.brotheraides
PROPS
