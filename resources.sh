set -e
for f in target/aar-files/*.aar; do d=target/aar/$(basename $f .aar); [ -d $d ] || { mkdir -p $d; unzip -qo $f -d $d; }; done
AAR=target/aar; GEN=target/generated-sources/r; FLAT=target/res-flat
rm -rf $FLAT; mkdir -p target/classes $GEN $FLAT target/test-classes/com/android/tools
for d in $AAR/*/; do
  [ -f $d/classes.jar ] && (cd target/classes && unzip -qo ../../$d/classes.jar)
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd target/classes && unzip -qo ../../$j); done
done
# BGA banner/refresh layout are built against the old support library: rename its classes to androidx (asm from pom)
BGA=target/classes/cn/bingoogolapple
if grep -rlq --include=*.class "android/support/" $BGA; then "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "target/build-tools/*" build-tools/Jetify.java $BGA; fi
pkgs=$(for d in $AAR/*/; do [ -d $d/res ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; done | sort -u | paste -sd:)
# aapt2: each res dir compiled to a zip; the app's res is linked last so it overrides the libraries.
# src/main/res-ids.txt pins ids so they keep their values (the push sound's resource URI, CornerTextView's attrs).
res=""; for d in $AAR/*/res; do z=$FLAT/$(basename $(dirname $d)).zip; aapt2 compile --dir $d -o $z; res="$res -R $z"; done
aapt2 compile --dir src/main/res -o $FLAT/app.zip
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml $res -R $FLAT/app.zip --stable-ids src/main/res-ids.txt \
  -I /usr/share/android-framework-res/framework-res.apk --java $GEN --extra-packages $pkgs -o target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.pribevia.nft
P
