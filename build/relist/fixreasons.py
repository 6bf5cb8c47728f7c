# fixreasons.py OLD_README...: where the list now only says a file depends on others, takes its reason from an older README.
import os, re, sys
cur=open(os.environ['REPO'] + '/README.md').read()
old={}
for f in sys.argv[1:]:
    for p,r in re.findall(r'^- `([^`]*)` — (.*)$', open(f).read(), re.M):
        if not r.startswith('depends on files') and not r.startswith('not brought in'): old[p]=r
cur=re.sub(r'^- `([^`]*)` — ((?:depends on files that are not built|not brought in yet).*)$', lambda m: f'- `{m.group(1)}` — {old.get(m.group(1), m.group(2))}', cur, flags=re.M)
open(os.environ['REPO'] + '/README.md','w').write(cur)
