#!/usr/bin/env bash
# Run by Maven (antrun) before compiling: unpacks the AARs' classes onto the class paths, then makes
# R and the resource package with Debian's aapt, and tells Robolectric where that package is.
set -e
t=target; fw=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $t/test-aar-classes $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() {
    for a in $(find $t/aars/$1 -name '*.aar'); do
        d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            if [ -f $j ]; then unzip -qo $j -d $2 -x 'META-INF/*'; fi
        done
    done
}
unpack main $t/classes
unpack test $t/test-aar-classes
res=(); pk=()
for m in $(find $t/aars/main -name AndroidManifest.xml); do
    d=$(dirname $m)
    [ -d $d/res ] || continue
    res+=(-S $d/res)
    pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1))
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $fw -S src/main/res "${res[@]}" \
    ${extra:+--extra-packages $extra} -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.syrenor.video\n' \
    $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml > $t/test-classes/com/android/tools/test_config.properties
