#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the support library's AARs (their classes into the
# classes directory, androidx.test's into the test classes), compiles the app's resources over
# theirs with Debian's aapt into R classes and resources.ap_, and writes the file through which
# Robolectric finds them.
set -euo pipefail
base=$1
target=$2
framework=$3

rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

unpack() { # unpack AAR_DIR CLASSES_DIR: each AAR to aar-unpacked, its classes.jar to CLASSES_DIR
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$2" && jar xf "$dir/classes.jar")
        fi
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

res_args=()
packages=()
for dir in "$target/aar-unpacked"/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mibetec.directormodule
PROPS
