#!/usr/bin/env bash
# Called by the build (pom.xml): aapt.sh TARGET_DIR MAIN_AARS... -- TEST_AARS...
# Unpacks each AAR, puts its classes in TARGET_DIR/classes (test AARs in test-classes), and links
# the app's resources with every library's into R.java files and TARGET_DIR/resources.ap_.
set -euo pipefail
target=$1; shift
classes=$target/classes
res=(-S src/main/res)
paquetes=()
for aar in "$@"; do
    if [ "$aar" = "--" ]; then classes=$target/test-classes; continue; fi
    grupo=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
    dir=$target/aar/$grupo-$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    mkdir -p "$classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ "$classes" = "$target/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
