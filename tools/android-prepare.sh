#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources), which has no Android support:
# unpacks the classes of the AARs that maven-dependency-plugin copied to target/aars into the
# class path, and makes R and the resource table with aapt, for the build and for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars/unpacked
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    # Runtime AARs go to the main classes; those only the tests bring (androidx.test) to the
    # test classes.
    if [ -e "$target/aars/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # unzip exits 11 on a jar with no entries (support-v4 28 is one)
        unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? = 11 ]
        packages+=($(unzip -p "$jar" 2>/dev/null | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' \
            | sed -E 's#^L(android|androidx|com)/#\1/#; s#/R\$[a-z]+$##; s#/#.#g' | sort -u || true))
    done
    [ -f "$dir/AndroidManifest.xml" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1))
    # The androidx resources clash with the support library's attributes: their R classes are
    # still made, their resources are not linked.
    case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res") ;; esac
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx -e 'com.zalrinix.user.Audio' -e android | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_dirs[@]}" \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalrinix.user.Audio
PROPS
