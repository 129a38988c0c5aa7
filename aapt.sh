#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R with Debian's aapt.
set -e
T=$(pwd)/target; mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do
  a=${f%.aar}; mkdir -p $a; unzip -qo $f -d $a
  [ -f $a/classes.jar ] && (cd $T/classes && unzip -qo $a/classes.jar -x 'META-INF/*')
  case $(basename $a) in support-*) continue;; esac
  if [ -d $a/res ] && [ -n "$(ls -A $a/res)" ]; then S="$S -S $a/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages androidx.media:androidx.browser$P
echo "android_resource_apk=$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
