#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (their classes onto the class paths)
# and makes the R classes from src/main/res and the AARs' resources with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
RES=""
PKGS="com.geetest.sdk:com.teltalio.union.zyht:com.teltalio.fastpayment"
for a in $T/aar/*.aar; do
	n=$(basename "$a" .aar)
	d=$T/aar-x/$n
	if [ ! -d "$d" ]; then
		mkdir -p "$d" && (cd "$d" && unzip -qo "../../aar/$n.aar")
	fi
	dest=$T/classes
	case "$n" in androidx.test.*) dest=$T/test-classes;; esac
	[ -f "$d/classes.jar" ] && (cd $dest && unzip -qo "../aar-x/$n/classes.jar" && rm -rf META-INF)
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		RES="$RES -S $d/res"
		p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
		[ -n "$p" ] && PKGS="$PKGS:$p"
	fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-A src/main/assets --auto-add-overlay --extra-packages "$PKGS" \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# the project keeps its own com.teltalio.union.zyht.Manifest
rm -f $T/generated-sources/r/com/teltalio/union/zyht/Manifest.java
