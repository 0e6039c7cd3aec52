#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Stages src/main/java, less the paths listed in excluded-sources.txt, and stubs/ into
   target/staged, the source root that kotlinc and javac compile.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go into
   target/classes, their res folders are made readable for Debian's aapt 1.
3. Writes target/generated-res/values/public.xml, pinning the ids of the first commit's R.java
   files (ids.xml beside it declares their view ids), and runs aapt: R.java for the app and the AAR packages in target/generated-sources/r,
   the compiled resources in target/resources.ap_ (read by Robolectric).
4. Writes into target/classes a compile-time copy of the kotlin-reflect classes that hold
   `accessor$...` methods, with only their ACC_SYNTHETIC bit cleared (see reflect_accessors);
   `prepare.py --drop-reflect-copies`, run after javac, deletes it again.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose R the code imports or uses and that have no R.java in the first commit.
APP_R_PACKAGES_FILE = os.path.join(ROOT, 'tools', 'r-packages.txt')


def stage():
    excluded = set()
    with open(os.path.join(ROOT, 'excluded-sources.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    staged = os.path.join(TARGET, 'staged')
    shutil.rmtree(staged, ignore_errors=True)
    for base in ('src/main/java', 'stubs'):
        top = os.path.join(ROOT, base)
        for dirpath, _, files in os.walk(top):
            for name in files:
                src = os.path.join(dirpath, name)
                rel = os.path.relpath(src, ROOT)
                if rel in excluded or not name.endswith(('.java', '.kt')):
                    continue
                dst = os.path.join(staged, os.path.relpath(src, top))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy(src, dst)


def dedupe_styleable_attrs(text):
    def one(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            key = line.strip()
            if key.startswith('<attr ') and key.endswith('/>'):
                if key in seen:
                    continue
                seen.add(key)
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', one, text, flags=re.S)


def fix_values(res_dir):
    """Makes AAR resources readable for aapt 1: it knows neither <id name="x"/> nor android:lStar
    (API 31), refuses an attr named twice in one styleable or a format given to android's own attrs, and an @id used before its @+id."""
    for path in glob.glob(os.path.join(res_dir, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if '/layout' in path:
            text_in = text
            text = text.replace('"@id/', '"@+id/')
            if text != text_in:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        new = re.sub(r'\s+app:lStar="[^"]*"', '', new)
        new = re.sub(r'\s+android:fontVariationSettings="[^"]*"', '', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = dedupe_styleable_attrs(new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def unpack_aars():
    classes = os.path.join(TARGET, 'classes')
    out = os.path.join(TARGET, 'aar-unpacked')
    # Classes of sources that left the build must not linger: each build compiles into fresh
    # folders, which get the AARs' classes again below.
    shutil.rmtree(classes, ignore_errors=True)
    shutil.rmtree(os.path.join(TARGET, 'test-classes'), ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(out, name)
        stamp = os.path.join(dest, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            if os.path.isdir(os.path.join(dest, 'res')):
                fix_values(os.path.join(dest, 'res'))
            open(stamp, 'w').close()
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.startswith('META-INF/') or member.endswith('.kotlin_module'):
                            z.extract(member, classes)
        res = os.path.join(dest, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m:
                packages.append(m.group(1))
    return res_dirs, packages


def first_commit_r_ids():
    """(type, name, id) of every field of the first commit's R.java files."""
    pinned = {}
    for path in glob.glob(os.path.join(ROOT, 'src/main/java/**/R.java'), recursive=True):
        kind = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class (\w+)\s*\{', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'public static (?:final )?int (\w+)\s*=\s*(\w+)', line)
            if m and kind:
                pinned[(kind, m.group(1))] = int(m.group(2), 0)
    return pinned


def defined_resources(res_dirs, values_only=False):
    """(type, name) of what the app's res folders define, so that only defined names are pinned."""
    found = set()
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split('-')[0]
            if values_only and kind != 'values':
                continue
            folder = os.path.join(res, d)
            for name in os.listdir(folder):
                path = os.path.join(folder, name)
                if kind == 'values':
                    text = open(path, encoding='utf-8').read()
                    for m in re.finditer(r'<(\w[\w-]*)\s+name="([^"]+)"(?:\s+type="(\w+)")?', text):
                        tag, rname, rtype = m.group(1), m.group(2), m.group(3)
                        if tag == 'item' and rtype:
                            found.add((rtype, rname))
                        elif tag == 'item':
                            continue
                        else:
                            found.add(({'declare-styleable': 'styleable', 'string-array': 'array',
                                        'integer-array': 'array'}.get(tag, tag), rname))
                    for m in re.finditer(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                        found.add((m.group(1), m.group(2)))
                else:
                    found.add((kind, name.split('.')[0]))
                    if name.endswith('.xml'):
                        text = open(path, encoding='utf-8').read()
                        for m in re.finditer(r'@\+id/([\w.]+)', text):
                            found.add(('id', m.group(1)))
    return found


def run_aapt(aar_res, aar_packages):
    app_res = os.path.join(ROOT, 'src/main/res')
    gen_res = os.path.join(TARGET, 'generated-res')
    shutil.rmtree(gen_res, ignore_errors=True)
    os.makedirs(os.path.join(gen_res, 'values'))
    defined = defined_resources([app_res])
    in_values = defined_resources([app_res], values_only=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    ids = list(lines)
    for (kind, name), value in sorted(first_commit_r_ids().items(), key=lambda kv: kv[1]):
        if kind == 'id' and ('id', name) not in in_values:
            # Every view id of the first commit's R.java files exists, declared here unless a
            # values file of res/ declares it.
            ids.append('    <item type="id" name="%s"/>' % name)
            defined.add(('id', name))
        if (kind, name) in defined:
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    for body, file in ((lines, 'public.xml'), (ids, 'ids.xml')):
        body.append('</resources>')
        with open(os.path.join(gen_res, 'values', file), 'w') as f:
            f.write('\n'.join(body) + '\n')

    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    app_packages = [l.strip() for l in open(APP_R_PACKAGES_FILE) if l.strip() and not l.startswith('#')]
    extra = sorted(set(aar_packages + app_packages))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', app_res, '-S', gen_res]
    for res in aar_res:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(extra),
            '-F', os.path.join(TARGET, 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')


# Tags of the constant pool whose entries have a fixed size: tag -> bytes after the tag.
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
            18: 4, 19: 2, 20: 2}


def unshade_class(data, old, new):
    """Rewrites the class file's CONSTANT_Utf8 entries, replacing old by new."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length].replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, 'big') + text
            i += 3 + length
        else:
            out += data[i:i + 1 + CP_SIZES[tag]]
            i += 1 + CP_SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def parcelize_plugin():
    """kotlin-maven-plugin runs the unshaded compiler, while the published parcelize plugin is
    built against kotlin-compiler-embeddable: a copy with the IntelliJ packages unshaded."""
    home = os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin/kotlin-parcelize-compiler')
    version = os.environ.get('KOTLIN_VERSION', '2.0.21')
    src = os.path.join(home, version, 'kotlin-parcelize-compiler-%s.jar' % version)
    dst = os.path.join(TARGET, 'kotlin-parcelize-compiler-unshaded.jar')
    if os.path.exists(dst):
        return
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class'):
                data = unshade_class(data, b'org/jetbrains/kotlin/com/intellij', b'com/intellij')
            zout.writestr(item, data)


ACC_SYNTHETIC = 0x1000
REFLECT_COPIES = os.path.join(TARGET, 'reflect-accessor-copies.txt')


def clear_accessor_synthetic(data):
    """The class file with ACC_SYNTHETIC cleared on its methods named accessor$..., or None when
    it has none. Only those two flag bytes change: the constant pool is read to know the names."""
    count = int.from_bytes(data[8:10], 'big')
    utf8, i, n = {}, 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            utf8[n] = data[i + 3:i + 3 + length]
            i += 3 + length
        else:
            i += 1 + CP_SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    i += 6  # access_flags, this_class, super_class
    i += 2 + 2 * int.from_bytes(data[i:i + 2], 'big')  # interfaces

    def members(i, patch):
        """Reads a fields or methods table from i; returns where it ends."""
        count, i = int.from_bytes(data[i:i + 2], 'big'), i + 2
        for _ in range(count):
            flags = int.from_bytes(data[i:i + 2], 'big')
            name = utf8[int.from_bytes(data[i + 2:i + 4], 'big')]
            if patch and name.startswith(b'accessor$') and flags & ACC_SYNTHETIC:
                patched.append((i, flags & ~ACC_SYNTHETIC))
            attributes, i = int.from_bytes(data[i + 6:i + 8], 'big'), i + 8
            for _ in range(attributes):
                i += 6 + int.from_bytes(data[i + 2:i + 6], 'big')
        return i

    patched = []
    i = members(i, False)  # fields
    members(i, True)  # methods
    if not patched:
        return None
    out = bytearray(data)
    for offset, flags in patched:
        out[offset:offset + 2] = flags.to_bytes(2, 'big')
    return bytes(out)


def reflect_accessors():
    """The first commit's kotlin/reflect/jvm/internal/*Thunk classes call kotlin-reflect's static
    package-private accessor$... methods, which the jar flags ACC_SYNTHETIC; javac refuses to call
    a synthetic member. target/classes stands ahead of the jar on javac's classpath, so a copy of
    each holder class with that one bit cleared goes there for the compile; the JVM ignores the
    flag, and drop_reflect_copies() removes the copies after javac so that the tests and the app
    run the jar's own classes."""
    version = os.environ.get('KOTLIN_VERSION', '2.0.21')
    jar = os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin/kotlin-reflect/%s/'
                             'kotlin-reflect-%s.jar' % (version, version))
    written = []
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            # The thunks' package: package-private methods are called from there alone.
            if os.path.dirname(name) != 'kotlin/reflect/jvm/internal' or not name.endswith('.class'):
                continue
            data = z.read(name)
            if b'accessor$' not in data:
                continue
            copy = clear_accessor_synthetic(data)
            if copy:
                path = os.path.join(TARGET, 'classes', name)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(copy)
                written.append(name)
    with open(REFLECT_COPIES, 'w') as f:
        f.write('\n'.join(written) + '\n')


def drop_reflect_copies():
    if os.path.exists(REFLECT_COPIES):
        for name in open(REFLECT_COPIES).read().split():
            path = os.path.join(TARGET, 'classes', name)
            if os.path.exists(path):
                os.remove(path)
        os.remove(REFLECT_COPIES)


def main():
    if sys.argv[1:] == ['--drop-reflect-copies']:
        drop_reflect_copies()
        return
    os.makedirs(TARGET, exist_ok=True)
    parcelize_plugin()
    stage()
    aar_res, aar_packages = unpack_aars()
    reflect_accessors()
    run_aapt(aar_res, aar_packages)


if __name__ == '__main__':
    main()
