#!/usr/bin/env bash
# Recomputes README's not-built list: TMPD=<scratch dir> bash build/relist/iterate.sh
# Starts from $TMPD/included.txt (paths under src/main/java to try; e.g. target/built.txt after a build, plus the
# files just mended, or every file), compiles, drops the files that have errors, and repeats until the build passes.
# Then it writes README's list with a reason for each entry, from the errors of the dropped files ($TMPD/round*.log).
here=$(cd "$(dirname "$0")" && pwd)
R=${REPO:-$(cd "$here/../.." && pwd)}; T=${TMPD:-/tmp}
export REPO=$R TMPD=$T
cd "$R"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) -printf '%P\n' | sort) > "$T/allfiles.txt"
mkdir -p target && cp "$T/allfiles.txt" target/allfiles.txt
rm -f "$T"/round[0-9]*.log
for round in $(seq 1 40); do
  python3 "$here/genlist.py"
  # A clean output each round: class files left from files now dropped would hide their callers' errors.
  rm -rf target/classes target/aar
  mvn -o -B compile > "$T/round.log" 2>&1
  if grep -q "BUILD SUCCESS" "$T/round.log"; then echo "round $round: success"; break; fi
  bad=$(grep -oE "^\[ERROR\] (file://)?$R/target/src/[^:]+\.(kt|java)" "$T/round.log" | sed -E "s#^\[ERROR\] (file://)?$R/target/src/##" | sort -u)
  if [ -z "$bad" ]; then echo "round $round: failed without file errors"; tail -30 "$T/round.log"; break; fi
  n=$(echo "$bad" | wc -l)
  cp "$T/round.log" "$T/round$round.log"
  grep -vxF -f <(echo "$bad") "$T/included.txt" > "$T/inc.new"; mv "$T/inc.new" "$T/included.txt"
  echo "round $round: dropped $n, $(wc -l < "$T/included.txt") left"
done
python3 "$here/reasons.py" && python3 "$here/genlist.py"
