# union.py README_A README_B ... : prints the files (under src/main/java) built on any side, i.e. not in that side's list
import sys, os, re
root = os.environ['REPO'] + '/src/main/java'
allf = sorted(os.path.relpath(os.path.join(d, f), root) for d, _, fs in os.walk(root) for f in fs if f.endswith(('.kt', '.java')))
built = set()
for readme in sys.argv[1:]:
    txt = open(readme).read()
    m = re.search(r'<!-- not-built:start -->(.*)<!-- not-built:end -->', txt, re.S)
    out = re.findall(r'^- `([^`]*)`', m.group(1), re.M) if m else []
    for f in allf:
        if not any(f.startswith(o) for o in out):
            built.add(f)
print('\n'.join(sorted(built)))
