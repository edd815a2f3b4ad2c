# Unzips the AARs' classes and res, then makes R and the resource package with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=(); P=()
for f in $T/aars/*.aar $T/test-aars/*.aar; do n=$(basename "$f" .aar); mkdir -p $T/aar/$n; (cd $T/aar/$n && unzip -qo "$f" classes.jar "res/*" AndroidManifest.xml 2>/dev/null || true); done
find $T/aar -path "*/res/values*/*.xml" -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
for f in $T/aars/*.aar; do d=$T/aar/$(basename "$f" .aar)
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for f in $T/test-aars/*.aar; do d=$T/aar/$(basename "$f" .aar); (cd $T/test-classes && unzip -qo "$d/classes.jar" -x 'META-INF/*'); done
P+=(com.dw.baseconfig com.dw.beauty.period com.dw.beauty.question com.dw.beauty.user com.dw.btime.module.uiframe)
extra=$(IFS=:; echo "${P[*]}")
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dw.beautyfit
P
