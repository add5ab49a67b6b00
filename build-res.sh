#!/bin/sh
# Run by the pom in generate-sources: unpacks the AARs that Maven copied to target/aar (classes of androidx.test,
# which Robolectric brings, on the test class path; the rest on the main one), makes R and the resources APK
# with Debian's aapt, and tells Robolectric where the manifest and that APK are.
set -e
top=$(pwd)
cd target
res= pkgs=
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case $aar in aar/androidx.test.*) out=test-classes ;; *) out=classes ;; esac
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $out
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  [ ! -s "$d/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lt.metaldetectorsimulator\n' \
  "$top/src/main/AndroidManifest.xml" "$top/target/resources.ap_" > test-classes/com/android/tools/test_config.properties
