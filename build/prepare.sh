#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar and target/aar-test, makes their res readable by aapt v1,
# generates R for the app and the AARs, links target/resources.ap_ (res + assets) for Robolectric and puts
# the AARs' classes on the class path. Called by the pom in generate-sources: prepare.sh AAPT FRAMEWORK_APK
set -euo pipefail
AAPT=${1:-aapt}; FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
unzip_to() { python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$1" "$2"; }

for d in "$T"/aar/*/ "$T"/aar-test/*/; do
  [ -d "$d" ] || continue
  for a in "$d"*.aar; do [ -f "$d/AndroidManifest.xml" ] || unzip_to "$a" "$d"; done
done

# aapt v1 can't read some newer syntax: <id name>, attrs redeclaring android: formats, forward @id refs in layouts
find "$T"/aar/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g'
find "$T"/aar/*/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'

RES=(-S src/main/res); PKGS=()
for d in $(ls -d "$T"/aar/*/res | sort); do
  RES+=(-S "$d")
  PKGS+=("$(grep -o 'package="[^"]*"' "$(dirname "$d")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$T/assets" && mkdir -p "$T/assets" "$T/generated-sources/r"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
"$AAPT" package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -A "$T/assets" \
  "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
for j in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$T/classes"; done
for j in "$T"/aar-test/*/classes.jar; do [ -f "$j" ] && unzip_to "$j" "$T/test-classes"; done
rm -f "$T/classes/com/facebook/yoga/YogaNative.class"   # the stand-in in stubs/ replaces Yoga's native bridge
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.elbetec.praxis_app
PROPS
