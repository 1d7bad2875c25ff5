#!/usr/bin/env bash
# Android steps Maven has no plugin for: unpack the AARs onto the class path, make R and the
# resource package with aapt, and build the native library stand-in with gcc.
# Usage: build-android.sh <target dir> <framework-res.apk> <app package>
set -euo pipefail
target=$1 framework=$2 app_package=$3
root=$(cd "$(dirname "$0")" && pwd)

aars="$target/aars"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/native" "$target/tmp"

# Unpack each AAR, and its classes onto the compile and test class paths.
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$aars/$name"
    [ "$dir/.done" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    # aapt v1 rejects <id name="x"/> in values files.
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
done

# R for the app and for each library with resources (androidx.cardview's R is checked in).
extra=()
res_dirs=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$pkg" in ""|"$app_package"|androidx.cardview) continue ;; esac
    extra+=("$pkg")
done
extra_packages=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra_packages" \
    -F "$target/resources.ap_" \
    "${res_dirs[@]}"

# The native library AppManagerCPPClass loads, for this machine's architecture.
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libads-manager-lib.so" "$root/stubs/native/ads-manager-lib.c"
