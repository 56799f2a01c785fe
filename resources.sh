#!/usr/bin/env bash
# Run by the build in generate-sources. Maven puts no AAR on a class path, so this unpacks the
# classes of the AARs that the dependency plugin listed: main ones into target/classes, test ones
# into target/test-classes. Debian's aapt then writes R for the app and each AAR's package, and
# the resources apk with the assets that Robolectric reads. $1: the framework-res.apk to link to.
set -euo pipefail
res=() packages=() n=0
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
for aar in $(tr ':' ' ' < target/aars-main.txt); do
    dir=target/aar/$((n++))
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
for aar in $(tr ':' ' ' < target/aars-test.txt); do
    unzip -p "$aar" classes.jar > target/aar/test-classes.jar
    unzip -qo target/aar/test-classes.jar -d target/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
