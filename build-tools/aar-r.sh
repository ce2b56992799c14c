#!/bin/sh
# Used by the build (pom.xml, generate-sources).
# aar-r.sh AARDIR OUTDIR: writes each AAR's R class (from its R.txt) as Java source; one id per
# type and name across all libraries, as an app build would give them.
for a in "$1"/*.aar; do
  d="${a%.aar}"; mkdir -p "$d"
  unzip -oq "$a" R.txt AndroidManifest.xml -d "$d" 2>/dev/null
  [ -s "$d/R.txt" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1 > "$d/pkg"
done
awk -v out="$2" 'FNR == 1 { if (f) flush(); f = FILENAME; sub(/R\.txt$/, "pkg", f); getline pkg < f; close(f); n = 0; delete body; delete order }
  { v = $4; for (i = 5; i <= NF; i++) v = v " " $i
    if ($1 == "int" && $2 != "styleable") { k = $2 "/" $3; if (!(k in ids)) { if (!($2 in tn)) tn[$2] = ++types; ids[k] = sprintf("0x7e%02x%04x", tn[$2], ++cnt[$2]) } v = ids[k] }
    if (!($2 in body)) order[++n] = $2; body[$2] = body[$2] "        public static " $1 " " $3 " = " v ";\n" }
  function flush(   dir, file, i) { dir = out "/" pkg; gsub(/\./, "/", dir); system("mkdir -p " dir); file = dir "/R.java"
    print "package " pkg ";\n\npublic final class R {" > file
    for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]] > file
    print "}" > file; close(file) }
  END { if (f) flush() }' $(ls "$1"/*/R.txt | while read r; do [ -s "$r" ] && [ -s "${r%R.txt}pkg" ] && echo "$r"; done)
