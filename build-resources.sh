#!/usr/bin/env bash
# Build step run by Maven at generate-sources (maven-antrun-plugin).
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (and target/aar-test), puts their classes where javac
# and the tests find them, runs Debian's aapt over the app's and the libraries' resources to make krakenstream.player.R and
# each library's R, plus the resource apk, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # <aar> <classes dir>
    local dir=$t/aar-unpacked/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2"
    fi
    echo "$dir"
}

res_args=(-S src/main/res)
packages=()
for aar in "$t"/aar/*.aar; do
    dir=$(unpack "$aar" "$t/classes")
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$t"/aar-test/*.aar; do
    [ -e "$aar" ] && unpack "$aar" "$t/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"

{
    echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$t/resources.ap_"
    echo "android_custom_package=krakenstream.player"
    [ -d src/main/assets ] && echo "android_merged_assets=$root/src/main/assets"
    true
} > "$t/test-classes/com/android/tools/test_config.properties"
