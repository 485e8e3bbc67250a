#!/usr/bin/env bash
# Build step for the Android parts that Maven does not handle: unpacks each AAR and puts its classes on
# the class path (target/classes), links res/ with the AARs' res through aapt (R.java and the
# resources .ap_), and writes the file through which Robolectric finds the app.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-libs" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=""
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aars/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        packages="${packages:+$packages:}$pkg"
    fi
done
unzip -qo "$target/test-aars/monitor.aar" classes.jar -d "$target/test-aars"
mv "$target/test-aars/classes.jar" "$target/test-libs/monitor.jar"
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tools.doc.battery
PROPS
