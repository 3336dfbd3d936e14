#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks each AAR in target/aars,
puts its classes on the class path (target/classes), turns the library resources
that Debian's aapt 1 can't read into forms it takes, then runs aapt to make R
for the app and every library package and the resource APK Robolectric loads."""
import glob, os, re, shutil, subprocess, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
resdir = os.path.join(target, 'aar-res')
rdir = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'shield.ap_')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        jars = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            tmp = os.path.join(target, 'aar-tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(z.read(j))
            with zipfile.ZipFile(tmp) as cz:
                for n in cz.namelist():
                    if (n.endswith('.class') and not n.startswith('META-INF')) or n.endswith('.kotlin_module'):  # modules: Kotlin finds top-level extensions
                        cz.extract(n, classes)
            os.remove(tmp)
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res and 'R.txt' not in names:
            return None
        out = os.path.join(resdir, name)
        shutil.rmtree(out, ignore_errors=True)
        for n in res:
            level = re.search(r'-v(\d+)/', n)
            if not level or int(level.group(1)) < 30:  # newer than the framework aapt links against
                z.extract(n, out)
    return package, os.path.join(out, 'res')


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', dump))


def fix_values(res, known):
    """aapt 1 knows no <id name=…/> tag and no <macro>, takes no attribute listed twice in one
    styleable nor a format on a framework attribute nor a fraction written as <dimen>, and wants an id declared before it is read."""
    files = glob.glob(os.path.join(res, '**', '*.xml'), recursive=True)
    macros = {}
    for path in files:
        text = open(path, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
    for path in files:
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        new = re.sub(r'(<attr) format="[^"]*" (name="android:)', r'\1 \2', new)
        # a framework attribute newer than aapt's framework becomes the library's own, keeping its R name
        new = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else
                     f'<attr name="android_{m.group(1)}" format="float|integer|boolean|dimension|color|reference|string"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if '/values' not in path:
            new = new.replace('"@id/', '"@+id/')

        def dedupe(m):
            seen = set()

            def attr(a):
                key = a.group(1)
                if key in seen:
                    return ''
                seen.add(key)
                return a.group(0)
            return re.sub(r'\s*<attr name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)
        new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def main():
    os.makedirs(classes, exist_ok=True)
    libs = [x for x in (unpack(a) for a in sorted(glob.glob(os.path.join(target, 'aars', '*.aar')))) if x]
    known = framework_attrs()
    for _, res in libs:
        if os.path.isdir(res):
            fix_values(res, known)
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', rdir, '-F', apk,
           '--extra-packages', ':'.join(sorted({p for p, _ in libs})),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for _, res in libs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    if subprocess.run(cmd).returncode:
        raise SystemExit('aapt failed')
    config = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                'android_custom_package=com.quaratro.shield\n')


main()
