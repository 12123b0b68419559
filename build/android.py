#!/usr/bin/env python3
"""Prepares the Android side of the Maven build (called by pom.xml at generate-sources).

Unpacks each AAR (classes into the class folders, res/ for aapt), mends what Debian's aapt 10
cannot read in library resources, links the app's resources with aapt into R.java and
resources.ap_, writes Robolectric's test_config.properties and robolectric-deps.properties, and
mirrors src/main/java without the committed R.java, so that only aapt's R is built.
Arguments: project dir, build dir, android-all jar.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, out, android_all = sys.argv[1:4]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PKG = 'com.pelnevex.community'


def aar_list(name):
    p = os.path.join(out, name)
    return [x for x in open(p).read().strip().split(os.pathsep) if x] if os.path.exists(p) else []


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                with z.open(n) as jf, zipfile.ZipFile(jf) as j:
                    for e in j.namelist():
                        # Kotlin finds top-level declarations through META-INF/*.kotlin_module.
                        if not e.endswith('/') and (not e.startswith('META-INF/') or e.endswith('.kotlin_module')):
                            j.extract(e, dest)


# aapt 10 reads only what the old aapt knew: rewrite the newer forms of library resources.
def mend_values(path, ids):
    s = open(path, encoding='utf-8').read()
    t = re.sub(r'<!--.*?-->', '', s, flags=re.S)
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    t = re.sub(r'<attr ([^>]*?)format="[^"]*"([^>]*name="android:[^"]+")', r'<attr \1\2', t)
    t = re.sub(r'(<attr [^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', t)

    def dedupe(m):
        seen, parts = set(), []
        for a in re.finditer(r'<attr\b[^>]*?name="([^"]+)"[^>]*/>|<attr\b[^>]*?name="([^"]+)"[^>]*>.*?</attr>', m.group(2), re.S):
            n = a.group(1) or a.group(2)
            if n not in seen:
                seen.add(n)
                parts.append(a.group(0))
        return m.group(1) + '\n'.join(parts) + m.group(3)
    t = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe, t, flags=re.S)
    if t != s:
        open(path, 'w', encoding='utf-8').write(t)


def unpack_res(aar, dest, ids):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None
        for n in names:
            z.extract(n, dest)
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
    return pkg


def mend_all(root, ids):
    files = glob.glob(os.path.join(root, '*', 'res', '**', '*.xml'), recursive=True)
    macros = {}
    for f in files:
        if os.sep + 'values' in f:
            s = open(f, encoding='utf-8').read()
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
            if '<macro' in s:
                open(f, 'w', encoding='utf-8').write(re.sub(r'<macro\b[^>]*>.*?</macro>', '', s, flags=re.S))

    def expand(m):
        v = macros.get(m.group(1), m.group(0)).strip()
        return re.sub(r'@macro/(\w+)', expand, v) if '@macro/' in v else v
    for f in files:
        if os.sep + 'values' in f:
            mend_values(f, ids)
        s = open(f, encoding='utf-8', errors='replace').read()
        if '@macro/' in s:
            s = re.sub(r'@macro/(\w+)', expand, s)
            open(f, 'w', encoding='utf-8').write(s)
        ids.update(re.findall(r'@id/([A-Za-z0-9_]+)', s))


def patch_apk(names):
    """A second framework package that names the resources newer than framework-res (API 29)
    with their real ids from android-all, so that library resources link."""
    d = os.path.join(out, 'android-patch')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'res', 'values'))
    cls = os.path.join(d, 'cls')
    body = {'attr': '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
            'color': '<color name="%s">#ff000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
            'style': '<style name="%s"/>', 'string': '<string name="%s"></string>',
            'drawable': '<drawable name="%s">#00000000</drawable>', 'integer': '<integer name="%s">0</integer>'}
    lines = []
    with zipfile.ZipFile(android_all) as z:
        for kind in sorted({k for k, _ in names}):
            z.extract(f'android/R${kind}.class', cls)
            dump = subprocess.run(['javap', '-constants', '-cp', cls, f'android.R${kind}'], capture_output=True, text=True).stdout
            ids = {m.group(1): int(m.group(2)) for m in re.finditer(r'public static final int (\w+) = (-?\d+);', dump)}
            for k, n in sorted(names):
                if k == kind and n in ids:
                    lines.append(body[kind] % n.replace('_', '.') if kind == 'style' else body[kind] % n)
                    lines.append(f'<public type="{kind}" name="{n}" id="0x{ids[n] & 0xffffffff:08x}"/>')
    open(os.path.join(d, 'res', 'values', 'values.xml'), 'w').write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    open(os.path.join(d, 'names'), 'w').write('\n'.join(f'{k} {n}' for k, n in sorted(names)))
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    apk = os.path.join(d, 'patch.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'),
                    '-I', FRAMEWORK, '-F', apk], check=True)
    return apk


def missing_framework(err):
    names = {('attr', a) for a in re.findall(r"attribute '(\w+)' in package 'android'", err)}
    names |= {('attr', a) for a in re.findall(r"attr 'android:(\w+)'", err)}
    names |= set(re.findall(r"'@android:(\w+)/(\w+)'", err))
    return names


def main():
    main_aars, test_aars = aar_list('aars-main.txt'), aar_list('aars-test.txt')
    classes, test_classes = os.path.join(out, 'classes'), os.path.join(out, 'test-classes')
    libs = os.path.join(out, 'aar')
    stamp = os.path.join(libs, 'stamp')
    key = '\n'.join(main_aars + ['--'] + test_aars + [open(__file__).read()])
    ids = set()
    if not os.path.exists(stamp) or open(stamp).read() != key:
        shutil.rmtree(libs, ignore_errors=True)
        pkgs = []
        for i, aar in enumerate(main_aars):
            unpack_classes(aar, classes)
            pkg = unpack_res(aar, os.path.join(libs, '%02d' % i), ids)
            if pkg:
                pkgs.append((os.path.join(libs, '%02d' % i, 'res'), pkg))
        mend_all(libs, ids)
        for aar in test_aars:
            if aar not in main_aars:
                unpack_classes(aar, test_classes)
        os.makedirs(os.path.join(libs, 'ids', 'values'), exist_ok=True)
        with open(os.path.join(libs, 'ids', 'values', 'ids.xml'), 'w') as f:
            f.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')
        open(os.path.join(libs, 'pkgs'), 'w').write('\n'.join(f'{r}\t{p}' for r, p in pkgs))
        open(stamp, 'w').write(key)
    pkgs = [l.split('\t') for l in open(os.path.join(libs, 'pkgs')).read().splitlines() if l]

    # The manifest with the build's placeholders filled in.
    manifest = os.path.join(out, 'AndroidManifest.xml')
    src = open(os.path.join(base, 'src', 'main', 'AndroidManifest.xml')).read()
    open(manifest, 'w').write(src.replace('${applicationId}', PKG))

    gen = os.path.join(out, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [os.path.join(base, 'src', 'main', 'res')] + [r for r, _ in pkgs] + [os.path.join(libs, 'ids')]
    assets = os.path.join(base, 'src', 'main', 'assets')
    ap = os.path.join(out, 'resources.ap_')

    def link(extra):
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest, '-I', FRAMEWORK] + extra
        for r in res_dirs:
            if os.path.isdir(r):
                cmd += ['-S', r]
        if os.path.isdir(assets):
            cmd += ['-A', assets]
        cmd += ['-J', gen, '--output-text-symbols', out, '-F', ap,
                '--extra-packages', ':'.join(sorted({p for _, p in pkgs}))]
        return subprocess.run(cmd, capture_output=True, text=True)

    patch = os.path.join(out, 'android-patch', 'patch.apk')
    if not os.path.exists(patch):
        # Every framework name that the libraries use and framework-res (API 29) lacks.
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        known = set(re.findall(r'android:(\w+)/(\w+):', dump))
        used = set()
        for f in glob.glob(os.path.join(libs, '*', 'res', '**', '*.xml'), recursive=True):
            t = open(f, encoding='utf-8', errors='replace').read()
            used |= set(re.findall(r'@android:(\w+)/(\w+)', t))
            used |= {('attr', a) for a in re.findall(r'\bandroid:(\w+)=', t)}
            used |= {('attr', a) for a in re.findall(r'name="android:(\w+)"', t)}
        patch_apk({u for u in used if u not in known})
    r = link(['-I', patch])
    for _ in range(12):
        missing = missing_framework(r.stderr)
        if r.returncode == 0 or not missing:
            break
        old = os.path.join(out, 'android-patch', 'names')
        old = {tuple(l.split()) for l in open(old).read().splitlines()} if os.path.exists(old) else set()
        r = link(['-I', patch_apk(missing | old)])
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit(1)

    # Robolectric reads these from the test class path.
    tools = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={ap}\nandroid_custom_package={PKG}\n')
    with open(os.path.join(test_classes, 'robolectric-deps.properties'), 'w') as f:
        version = os.path.basename(android_all)[len('android-all-'):-len('.jar')]
        f.write(f'org.robolectric\\:android-all\\:{version}={android_all}\n')

    # src/main/java without the committed R.java, which aapt's R replaces.
    mirror = os.path.join(out, 'src-main')
    shutil.rmtree(mirror, ignore_errors=True)
    java = os.path.join(base, 'src', 'main', 'java')
    for root, _, files in os.walk(java):
        for fn in files:
            rel = os.path.relpath(os.path.join(root, fn), java)
            if rel == os.path.join('com', 'pelnevex', 'community', 'R.java'):
                continue
            os.makedirs(os.path.join(mirror, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(root, fn), os.path.join(mirror, rel))


main()
