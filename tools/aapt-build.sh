#!/usr/bin/env bash
# Does at generate-sources what Android's Gradle plugin would: unpacks the AARs that Maven copied to
# target/aars (their classes into target/classes, Robolectric's own into target/test-classes), then
# Debian's aapt makes R for the app and the library packages and the resources apk target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
res=()
pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    case $name in monitor-*|espresso-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    d=$T/aar/$name
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $dest
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know <id name=.../> in values (lifecycle, savedstate)
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # an R only for the packages whose classes use one
    if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then
        pkgs+=("$pkg")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/resources.ap_
