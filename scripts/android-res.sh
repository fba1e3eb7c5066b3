#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that maven-dependency-plugin copied into target/aar (main ones into target/classes, test ones into
# target/test-classes), then has Debian's aapt build R for the app and each library, and the
# resource table and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
pkgs=()
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p $classes
    for a in $t/aar/$scope/*.aar; do
        d=$t/aar/x/$(basename "$a" .aar)
        rm -rf "$d" && mkdir -p "$d"
        unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d $classes; fi
        done
        if [ $scope = main ] && [ -s "$d/R.txt" ]; then
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
        # androidx's res repeats the support library's attrs, which aapt refuses.
        if [ $scope = main ] && [ -d "$d/res" ] && [[ $(basename "$a") != androidx.* ]]; then
            res+=(-S "$d/res")
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=mob.arora.brainpractice
PROPS
