#!/usr/bin/env bash
# Unpacks the AAR libraries (classes into target/classes, resources for aapt), makes R and the binary
# resources with Debian's aapt, and writes the file through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools

unzip -q -o $T/aar-test/monitor.aar classes.jar -d $T/aar-test/monitor

RES=(-S src/main/res)
PACKAGES=com.branoro.wrap:com.branoro:com.branoro.luckymoney:com.drarezo.mail:com.branoro.news:com.branoro.schedule:com.branoro.filepicker:com.branoro.serviceno:com.branoro.map:com.branoro.im.sdk:com.drarezo.sticker:com.branoro.assistant:com.branoro.course:com.branoro.brcode:com.branoro.commonui:com.branoro.videorecord:com.drarezo.http:com.drarezo.pay
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && PACKAGES=$PACKAGES:$pkg
done

# GlideApp with its requests and options: Glide's annotation processor over McGlideModule, registering the
# library modules OrgGlideModule and StickerGlideModule (android-all on the class path: the compile scope). The
# generated module names McGlideModule, so it is kept only while McGlideModule is in the build.
CLASSPATH_ELEMENTS=${2:-}
javac -proc:only -implicit:none -processorpath $T/glide-compiler/compiler.jar:$T/glide-compiler/annotations.jar \
  -processor com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor -s $T/generated-sources/r \
  -cp "$CLASSPATH_ELEMENTS:$T/classes" src/main/java/com/branoro/glide/McGlideModule.java \
  src/main/java/com/branoro/widget/OrgGlideModule.java src/main/java/com/drarezo/sticker/glide/StickerGlideModule.java >/dev/null 2>&1 || true
if grep -q '<exclude>com/branoro/glide/McGlideModule.java</exclude>' pom.xml; then
  rm -f $T/generated-sources/r/com/bumptech/glide/GeneratedAppGlideModuleImpl.java
fi

# The file protocol's messages (src/main/proto), with Debian's protoc.
mkdir -p $T/generated-sources/proto
protoc --java_out=$T/generated-sources/proto src/main/proto/*.proto

# The assets: src/main/assets, and www.zip, the files the web modules share (src/main/www), which the app unpacks on
# its first start; the unpacked folder holds v8, by which the app knows it is there.
rm -rf $T/assets $T/www && mkdir -p $T/assets $T/www/v8
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
cp -r src/main/www/. $T/www/
jar --create --no-manifest --file $T/assets/www.zip -C $T/www .
ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" --custom-package com.branoro.connect --extra-packages "$PACKAGES" -F $T/resources.ap_

# R2: the same ids, for the library-style packages whose ButterKnife annotations name R2.
for pkg in com.branoro.schedule com.branoro.luckymoney com.branoro.news com.drarezo.mail; do
  dir=$T/generated-sources/r/${pkg//.//}
  sed 's/public final class R {/public final class R2 {/' $dir/R.java > $dir/R2.java
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.branoro.connect
PROPS

# The stand-in servers' certificate, for the app's host names (stubs/server/standin/StandIn.java).
if [ ! -f $T/standin.jks ]; then
  keytool -genkeypair -keystore $T/standin.jks -storetype JKS -storepass standin -keypass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
    -ext SAN=dns:app.example,dns:im.app.example,dns:im.example,dns:mam-server.example,dns:portal.example >/dev/null 2>&1
fi
