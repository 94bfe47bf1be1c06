#!/bin/sh
# Run by antrun at `initialize` (before kapt) with the AAR files of all dependencies, any scope, as arguments.
# 1. Empties target/classes and kapt's outputs: kapt must not see a previous build's Hilt classes.
# 2. Unpacks each AAR; classes.jar and libs/*.jar go into target/classes (Maven puts no AAR on a class path).
# 3. aapt (Debian's aapt1) compiles src/main/res + every AAR's res into target/app.apk, the resource table that
#    Robolectric loads, and an R class per AAR package. The app's ids are pinned by src/main/res/values/public.xml
#    to those of the hand-written R.java, which stays the app's R. javac compiles the library R classes.
set -e
cd target
rm -rf classes aar r kapt-classes kaptStubs generated-sources/kapt
mkdir -p classes aar r
S=; P=; n=0
for a in "$@"; do
  n=$((n + 1)); d=aar/$n
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then  # aapt1 knows neither <id name=".."/> nor android:lStar (API 31)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' -e '/<attr name="android:lStar"/d' {} +
    S="$S -S $d/res"
  fi
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -J r --extra-packages "${P#:}"
rm r/com/pritetor/capiramobilev3/R.java
javac -nowarn -d classes $(find r -name R.java)
