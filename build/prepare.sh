#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): the AAR classes in target/classes, R from
# aapt, and Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# AARs: classes and jars into target/classes, resources fixed for aapt v1.
mkdir -p $T/classes $T/aar-x
res_args=()
packages=com.lorromex.samflix
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
        fi
    fi
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

# R for the app and every AAR package, and the binary resources for Robolectric.
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I "$FRAMEWORK" --extra-packages "$packages" \
    -J $T/generated-sources/r -F $T/resources.ap_

# Every resource number written in the code (2131xxxxxx) must be a resource id in R: public.xml
# pins them. Numbers past 0x7f7fffff (Integer.MAX_VALUE and the like) are no resource numbers.
unpinned=0
for n in $(grep -rhoE '\b21[0-9]{8}\b' src/main/java | sort -u); do
    [ "$n" -ge 2130771968 ] && [ "$n" -le 2139095039 ] || continue
    if ! grep -q "=$(printf '0x%x' "$n");" $T/generated-sources/r/com/lorromex/samiptv/R.java; then
        echo "resource number $n ($(printf '0x%x' "$n")) used in src/main/java is not pinned in res/values/public.xml" >&2
        unpinned=1
    fi
done
[ $unpinned -eq 0 ]

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
