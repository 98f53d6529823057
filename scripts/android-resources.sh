#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts none on a class path) and runs
# Debian's aapt over the project's and the AARs' resources and the fonts: it writes R for this
# app, for com.dorvania.mylibrarycontrols and for every library package, and the compiled
# resources that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
base=$1
target=$2
aars=$target/aars
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=com.dorvania.mylibrarycontrols
for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (androidx.test:monitor and the like) go onto the test class path alone.
    classes=$target/classes
    [ -f "$aars/main/$name.aar" ] || classes=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    [ -f "$aars/main/$name.aar" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read three forms that newer AARs use: rewrite the unpacked copies.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
             s/(<attr name="android:[^"]+")\s+format="[^"]+"/$1/g;
             s/<attr format="[^"]+" name="(android:[^"]+)"/<attr name="$1"/g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
        packages=$packages:$pkg
    fi
done

# The fonts that the controls' strings name are copies of the machine's DejaVu faces (Debian's
# fonts-dejavu-core and fonts-dejavu-extra), put into the package's assets under those names.
rm -rf "$target/assets"
mkdir -p "$target/assets/fonts"
for font in $(perl -ne 'print "$1\n" if m{>fonts/([^<]+)<}' "$base/src/main/res/values/strings.xml" | sort -u); do
    cp "/usr/share/fonts/truetype/dejavu/$font" "$target/assets/fonts/$font"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
