#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the AAR dependencies, puts their
# classes on the class path, and has Debian's aapt (v1, API 29 framework) make R for the app and
# for every library package, plus the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$T/aar/$name"
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d $T/classes || [ $? -eq 11 ]
    done
done

# aapt v1 reads neither <id> tags nor a format on a redeclared android: attr; an enum or flag
# attr that two libraries both define is kept once (the first res dir wins).
python3 - "$T/aar" <<'EOF'
import os, re, sys
root = sys.argv[1]
names = sorted(os.listdir(root), key=lambda n: (n.startswith("com.android.support"), n))
with open(os.path.join(root, "order.txt"), "w") as out:
    out.write("\n".join(n for n in names if os.path.isdir(os.path.join(root, n, "res"))))
seen = set()
attr_re = re.compile(r'<attr\b([^>]*?)name="([^"]+)"([^>]*?)(/>|>(.*?)</attr>)', re.S)
for n in names:
    res = os.path.join(root, n, "res")
    if not os.path.isdir(res):
        continue
    for d in sorted(os.listdir(res)):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            s = open(p, encoding="utf-8").read()
            o = s
            if d.startswith("values"):
                s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', s)
                s = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', s)
                def dedupe(text, inside):
                    def fix(m):
                        name, body = m.group(2), m.group(5)
                        if name.startswith("android:") or body is None or not re.search(r"<(enum|flag)\b", body):
                            return m.group(0)
                        if name in seen:
                            return '<attr name="%s"/>' % name if inside else ""
                        seen.add(name)
                        return m.group(0)
                    return attr_re.sub(fix, text)
                parts = re.split(r'(<declare-styleable\b.*?</declare-styleable>)', s, flags=re.S)
                s = "".join(dedupe(x, x.startswith("<declare-styleable")) for x in parts)
            else:
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, "w", encoding="utf-8").write(s)
EOF

ARGS=()
PKGS=()
while read -r name; do
    [ -n "$name" ] || continue
    ARGS+=(-S "$T/aar/$name/res")
    if [ -s "$T/aar/$name/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
    fi
done < $T/aar/order.txt
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
        -I $FRAMEWORK --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log 2>&1; then
    cat $T/aapt.log
    exit 1
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.eldevan.simtask
EOF
