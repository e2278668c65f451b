#!/usr/bin/env python3
"""Works out which files still stay out of the build: compiles the whole tree, leaves out each file that the
compiler faults (with its first error as the reason), and compiles again until main and test sources compile.
Writes src/build/excluded.txt. Test paths there start with test/ (relative to src/test/java).
Run from the project's root: python3 src/build/trim.py [build dir]"""
import os, re, subprocess, sys

build = sys.argv[1] if len(sys.argv) > 1 else '/tmp/b-trim'
listing = 'src/build/excluded.txt'
header = ('# Paths left out of the build because they don\'t compile yet, each with its first error; written by\n'
          '# src/build/trim.py. Main paths are relative to src/main/java, test paths (test/...) to src/test/java.\n')
error = re.compile(r'^\[ERROR\] (?:e: )?(?:file://)?' + re.escape(build) + r'/(src|test-src)/([^:\[]+?\.(?:kt|java))[: ]*(?:\[[\d,]+\]|\(\d+, \d+\))? *(.*)$')

crash = re.compile(r'^\[ERROR\] File being compiled: ' + re.escape(build) + r'/(src|test-src)/(\S+)()$')


def run(goal, out):
    with open(out, 'w') as log:
        return subprocess.run(['mvn', '-B', '-q', '-o', goal, '-Dbuild.dir=' + build, '-DskipTests'],
                              stdout=log, stderr=subprocess.STDOUT).returncode


excluded = {}
open(listing, 'w').write(header)
for round in range(60):
    code = run('test-compile', build + '.log')
    if code == 0:
        break
    found = {}
    for line in open(build + '.log', errors='replace'):
        m = error.match(line.rstrip()) or crash.match(line.rstrip())
        if m:
            path = ('test/' if m.group(1) == 'test-src' else '') + m.group(2)
            found.setdefault(path, m.group(3).strip()[:150] or 'the Kotlin compiler fails on it')
    new = {p: r for p, r in found.items() if p not in excluded}
    if not new:
        sys.exit('trim: the build fails with no file to leave out; see ' + build + '.log')
    excluded.update(new)
    with open(listing, 'w') as out:
        out.write(header)
        for path in sorted(excluded):
            out.write(f'{path}  {excluded[path]}\n')
    print(f'round {round}: {len(new)} more left out, {len(excluded)} in all', flush=True)
print(f'trim: {len(excluded)} files left out')
