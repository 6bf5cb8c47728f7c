# reasons.py: the reason of each not-built file and folder, from the compile errors in $TMPD/round*.log -> $TMPD/reasons.txt
import os, re, glob, collections, os
per = collections.defaultdict(collections.Counter)
for log in sorted(glob.glob(os.environ['TMPD']+'/round[0-9]*.log')):
    lines = open(log, errors='replace').read().splitlines()
    for i, l in enumerate(lines):
        m = re.match(r"^\[ERROR\] (?:file://)?" + re.escape(os.environ['REPO']) + r"/target/src/(\S+?\.(?:kt|java))(?::\s*\(\d+, \d+\)|:\[\d+,\d+\]) (.*)", l)
        if not m: continue
        f, msg = m.groups()
        n = None
        mm = re.search(r"Unresolved reference '([^']+)'", msg)
        if mm: n = mm.group(1)
        mm = re.search(r"package (\S+) does not exist", msg)
        if mm: n = mm.group(1)
        if msg.startswith('cannot find symbol'):
            for j in range(i+1, min(i+4, len(lines))):
                s = re.search(r"symbol:\s+(?:class|variable|method|interface)\s+(\S+)", lines[j])
                if s: n = s.group(1); break
        if n is None:
            n = '«' + msg[:60] + '»'
        per[f][n] += 1
def fmt(c, k=4):
    names = [n for n, _ in c.most_common() if not n.startswith('«')][:k]
    if names:
        return 'uses what is missing or not built: ' + ', '.join(f'`{n}`' for n in names)
    return 'does not compile yet: ' + c.most_common(1)[0][0].replace('«', '').replace('»', '').strip() + '…'
out = {}
built = set(l.strip() for l in open(os.environ['TMPD']+'/included.txt'))
allf = [l.strip() for l in open(os.environ['REPO']+'/target/allfiles.txt')]
for f in allf:
    if f in built: continue
    out[f] = fmt(per[f]) if per[f] else 'depends on files that are not built'
# folders: aggregate
with open(os.environ['TMPD']+'/reasons.txt', 'w') as w:
    dirs = set()
    for f in allf:
        parts = f.split('/')
        for k in range(1, len(parts)):
            dirs.add('/'.join(parts[:k]) + '/')
    for d in sorted(dirs):
        c = collections.Counter()
        for f in allf:
            if f.startswith(d) and f not in built: c.update(per[f])
        if c: w.write(f"{d}\t{fmt(c)}\n")
    for f, r in out.items(): w.write(f"{f}\t{r}\n")
