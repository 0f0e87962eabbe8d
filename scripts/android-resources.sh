#!/bin/bash
# Unpacks the AndroidX AARs onto the class path and compiles the app's resources with Debian's aapt
# (R for the app and every library, target/resources.ap_ for Robolectric). Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
for aar in $T/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
done
sed -i 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#' $T/aar/*/res/values*/*.xml 2>/dev/null || true
packages=""; resdirs=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  resdirs="$resdirs -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages="$packages${packages:+:}$p"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.server.auditor.ssh.client
PROPS
