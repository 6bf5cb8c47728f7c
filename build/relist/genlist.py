#!/usr/bin/env python3
# Writes the not-built section of README.md from $TMPD/included.txt (the files to build) and $TMPD/reasons.txt.
import os, re, sys
root = os.environ['REPO']+'/src/main/java'
allf = []
for d, _, fs in os.walk(root):
    for f in fs:
        if f.endswith(('.kt', '.java')):
            allf.append(os.path.relpath(os.path.join(d, f), root))
allf.sort()
inc = set(l.strip() for l in open(os.environ['TMPD']+'/included.txt') if l.strip())
reasons = {}
if os.path.exists(os.environ['TMPD']+'/reasons.txt'):
    for l in open(os.environ['TMPD']+'/reasons.txt'):
        if '\t' in l:
            k, v = l.rstrip('\n').split('\t', 1); reasons[k] = v
old = dict(re.findall(r'^- `([^`]*)` — (.*)$', open(os.environ['REPO']+'/README.md').read(), re.M))
def reason(p):
    r = reason0(p)
    if r in ('not brought in yet', 'depends on files that are not built') and p in old:
        return old[p]
    return r
def reason0(p):
    best = ''
    for k in reasons:
        if p.startswith(k) and len(k) > len(best): best = k
    return reasons.get(best, 'not brought in yet')
out = []
def walk(d):
    # d: dir relative path ('' for root)
    files = [f for f in allf if (f.startswith(d + '/') if d else True)]
    if not any(f in inc for f in files):
        out.append((d + '/', reason(d + '/'))); return
    subdirs = sorted(set(f[len(d)+1 if d else 0:].split('/')[0] for f in files if '/' in f[len(d)+1 if d else 0:]))
    for s in subdirs: walk((d + '/' + s) if d else s)
    for f in files:
        rest = f[len(d)+1 if d else 0:]
        if '/' not in rest and f not in inc:
            out.append((f, reason(f)))
walk('')
lines = ['<!-- not-built:start -->'] + [f'- `{p}` — {r}' for p, r in out] + ['<!-- not-built:end -->']
txt = open(os.environ['REPO']+'/README.md').read()
txt = re.sub(r'<!-- not-built:start -->.*<!-- not-built:end -->', lambda m: '\n'.join(lines), txt, flags=re.S)
open(os.environ['REPO']+'/README.md', 'w').write(txt)
print(len(out), 'entries;', len(inc), 'included of', len(allf))
