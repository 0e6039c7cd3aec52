#!/usr/bin/env python3
"""Finds the first-commit sources that compile with what exists now.

  python3 tools/update-excluded.py          # first tries every listed file again
  python3 tools/update-excluded.py --keep   # starts from the list as it is

Compiles (mvn -o compile), moves each src/main/java file that has an error into
excluded-sources.txt and compiles again, until the build passes. Errors in stubs/ stop it:
those are ours to mend.
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'excluded-sources.txt')
STAGED = os.path.join(ROOT, 'target', 'staged') + os.sep
ERROR = re.compile(r'^\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:kt|java))[:\s]')


def read_list():
    if not os.path.exists(LIST):
        return []
    return [l.strip() for l in open(LIST) if l.strip() and not l.startswith('#')]


def write_list(paths):
    with open(LIST, 'w') as f:
        for p in sorted(set(paths)):
            f.write(p + '\n')


def source_of(staged_path):
    rel = staged_path[len(STAGED):]
    for base in ('src/main/java', 'stubs'):
        if os.path.exists(os.path.join(ROOT, base, rel)):
            return os.path.join(base, rel)
    return None


def main():
    excluded = read_list() if '--keep' in sys.argv else []
    write_list(excluded)
    for round_ in range(1, 100):
        result = subprocess.run(['mvn', '-B', '-o', '-q', 'compile'], cwd=ROOT,
                                capture_output=True, text=True)
        out = result.stdout + result.stderr
        if result.returncode == 0:
            print('round %d: the build passes; %d files stay out' % (round_, len(excluded)))
            return 0
        bad, foreign = set(), set()
        for line in out.splitlines():
            m = ERROR.match(line)
            if not m or not m.group(1).startswith(STAGED):
                continue
            src = source_of(m.group(1))
            if src and src.startswith('src/main/java/'):
                bad.add(src)
            else:
                foreign.add(src or m.group(1))
        if foreign:
            print('errors outside the first-commit sources:', *sorted(foreign), sep='\n  ')
            print('\n'.join(l for l in out.splitlines() if l.startswith('[ERROR]'))[:20000])
            return 1
        if not bad:
            print(out[-5000:])
            return 1
        excluded = sorted(set(excluded) | bad)
        write_list(excluded)
        print('round %d: %d more files out, %d in all' % (round_, len(bad), len(excluded)))
    return 1


if __name__ == '__main__':
    sys.exit(main())
