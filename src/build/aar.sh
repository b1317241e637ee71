#!/usr/bin/env bash
# Build step run by maven-antrun-plugin at generate-sources (see pom.xml). Maven puts no AAR on a
# class path, so this unpacks the AARs that maven-dependency-plugin copied to target/aar: their
# classes go to target/classes (test-only ones to target/test-classes), their resources are linked
# with the app's by Debian's aapt, which writes the R classes and target/resources.ap_ for
# Robolectric, found through com/android/tools/test_config.properties.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=android.support.compat
# support-compat first: androidx.core ships 13 classes of the same name, and its copies must win.
for aar in $(ls "$t"/aar/main/*/*.aar | grep support-compat) $(ls "$t"/aar/main/*/*.aar | grep -v support-compat) \
           "$t"/aar/test/*/*.aar; do
  name=$(basename "$aar" .aar) out=$t/classes
  if [[ $aar == */test/* ]]; then
    [ -e "$t/aar/main/$name-aar" ] && continue  # in main too
    out=$t/test-classes
  fi
  x=$t/aar/x/$name
  unzip -q -o "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
  # Resources of the test-only AARs and support-compat's (its attrs clash with core's) stay out.
  if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && [[ $name != support-compat* ]]; then
    # aapt 10 rejects <id name="..."/> in values files.
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$x"/res/values*/*.xml
    res+=(-S "$x/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=co.com.calrevex.taxista
PROPS
