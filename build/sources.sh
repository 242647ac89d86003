#!/usr/bin/env bash
# Links every .java and .kt file of the source roots into one tree, less the files that
# build/excluded.txt names (one path or shell pattern a line, relative to the project; # comments).
# Kotlin and javac both compile that tree, so both see the same files.
# usage: sources.sh BASEDIR OUTDIR "ROOT..."
set -euo pipefail
base=$1 out=$2 roots=$3
rm -rf "$out" && mkdir -p "$out"
mapfile -t patterns < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$base/build/excluded.txt" | grep -v '^$' || true)
kept=0 left=0
for root in $roots; do
  [ -d "$base/$root" ] || continue
  while IFS= read -r -d '' f; do
    rel=${f#"$base/"}
    skip=0
    for p in "${patterns[@]}"; do
      # shellcheck disable=SC2053
      [[ $rel == $p ]] && { skip=1; break; }
    done
    if [ $skip = 1 ]; then left=$((left + 1)); continue; fi
    dest=$out/${f#"$base/$root/"}
    mkdir -p "$(dirname "$dest")"
    ln -s "$f" "$dest"
    kept=$((kept + 1))
  done < <(find "$base/$root" \( -name '*.java' -o -name '*.kt' \) -print0)
done
echo "sources.sh: $kept files built, $left left out by build/excluded.txt"
