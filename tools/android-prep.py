#!/usr/bin/env python3
"""Android build steps that Maven lacks; run by maven-antrun-plugin in generate-sources.

Input: the AARs that dependency:copy-dependencies put in <target>/aar-files/{main,test}.
  1. unpack each AAR into <target>/aar/<name>/ and its classes.jar + libs/*.jar into
     <target>/classes (test-only AARs: <target>/test-classes), so the compilers and
     Surefire see them (they are on both class paths);
  2. make the AARs' res/ readable by Debian's aapt (v1, Android 10): <id name=> short form,
     <macro> (inline @macro/x), format= on android: attrs inside declare-styleable,
     android: attributes newer than framework-res.apk (dropped);
  3. aapt: R.java for the app package and for every AAR package that has an R.txt
     (<target>/generated-sources/r) and the binary bundle <target>/resources.ap_;
  4. a merged manifest <target>/AndroidManifest.xml: the app's plus the components,
     <meta-data> of shared providers (androidx.startup) and permissions of every AAR (naive:
     no tools:replace, no placeholders but ${applicationId});
  5. com/android/tools/test_config.properties in <target>/test-classes: Robolectric reads
     the manifest and resources.ap_ from it.
Needs: python3 and Debian's aapt (apt-get install -y aapt); the framework resources come from
org.robolectric:android-all:14-robolectric-10818077, which Maven unpacks into <target>/framework.
Usage: python3 tools/android-prep.py <target-dir>
  env: APP_PKG, MANIFEST, MIN_SDK, TARGET_SDK, COMPILE_SDK, SKIP_R_PACKAGES (a:b:c), FRAMEWORK_RES
"""
import os, re, shutil, subprocess, sys, zipfile

T = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else 'target')
APP_PKG = os.environ.get('APP_PKG', 'com.example.app')
MANIFEST = os.path.abspath(os.environ.get('MANIFEST', 'src/main/AndroidManifest.xml'))
# framework resources to link against: Android 14's, unpacked by Maven from
# org.robolectric:android-all:14-robolectric-10818077 into <target>/framework (zipped here);
# FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk (Debian, Android 10) also works
# for plain resources, but newer attrs (android:lStar...) are then missing from R.styleable.
FRAMEWORK = os.environ.get('FRAMEWORK_RES', os.path.join(T, 'framework', 'framework-res.apk'))
MIN_SDK, TARGET_SDK = os.environ.get('MIN_SDK', '24'), os.environ.get('TARGET_SDK', '35')
COMPILE_SDK = os.environ.get('COMPILE_SDK', '35')     # android-all 15 in pom.xml
# packages whose R class the sources already carry (aapt must not write a second one)
SKIP_R = set(filter(None, os.environ.get('SKIP_R_PACKAGES', '').split(':')))
# more packages that get the app's R (the project's own files import R under these names)
EXTRA_R = set(filter(None, os.environ.get('EXTRA_R_PACKAGES', '').split(':')))
FIX_VERSION = '7'           # bump to re-unpack after changing the fix-ups below


def unpack_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for e in z.infolist():
            n = e.filename
            if e.is_dir() or n == 'META-INF/MANIFEST.MF' or n.startswith('META-INF/versions/') \
                    or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n):
                continue
            z.extract(e, dest)


def framework_info():
    """-> (API level, attribute names) of the framework-res.apk that aapt links against."""
    badging = subprocess.run(['aapt', 'dump', 'badging', FRAMEWORK], capture_output=True, text=True).stdout
    api = int(re.search(r"versionCode='(\d+)'", badging).group(1))
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return api, set(re.findall(r'android:attr/(\w+):', out))


DROPPED = []


def drop(f, what):
    DROPPED.append('%s: android:%s' % (os.path.relpath(f, T), what))
    return ''


def fix_res(res, fw):
    """Rewrite aapt2-era resources so that aapt v1 takes them (in place)."""
    api, fw_attrs = fw
    for q in os.listdir(res):               # values-v31, color-night-v31...: newer than framework-res
        m = re.search(r'-v(\d+)(-|$)', q)
        if m and int(m.group(1)) > api:
            shutil.rmtree(os.path.join(res, q))
            DROPPED.append('%s/%s/' % (os.path.relpath(res, T), q))
    files = [os.path.join(dp, f) for dp, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    macros = {}
    for f in files:
        if '/values' in f:
            s = open(f, encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
                macros[m.group(1)] = m.group(2).strip()
    for k in macros:                         # a macro may name another macro
        for _ in range(5):
            macros[k] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), macros[k])
    for f in files:
        s = open(f, encoding='utf-8').read()
        o = s
        if '/values' in f:
            s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([\d.]+%p?)</dimen>',   # a fraction as a dimen
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item name="\1" type="id"/>', s)
            # <attr name="android:x" format=".."/> inside a styleable: aapt1 calls it a redefinition
            s = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")', r'\1\2', s)
            s = re.sub(r'(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', s)
            # styleable entries / style items for framework attrs this framework-res lacks
            s = re.sub(r'\s*<attr\b[^>]*name="android:(\w+)"[^>]*/>',
                       lambda m: m.group(0) if m.group(1) in fw_attrs else drop(f, m.group(1)), s)
            s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                       lambda m: m.group(0) if m.group(1) in fw_attrs else '', s, flags=re.S)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        if '/values' not in f:              # aapt1 wants @+id for an id declared further down
            s = s.replace('"@id/', '"@+id/')
        # XML attributes android:x="..." that this framework-res does not know
        s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)


def unpack_all(kind, class_dir, fw):
    src = os.path.join(T, 'aar-files', kind)
    os.makedirs(class_dir, exist_ok=True)
    names = []
    for a in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        if not a.endswith('.aar'):
            continue
        name, aar = a[:-4], os.path.join(src, a)
        d, stamp = os.path.join(T, 'aar', name), os.path.join(T, 'aar', name, '.done')
        names.append(name)
        if os.path.exists(stamp) and open(stamp).read() == FIX_VERSION and \
                os.path.getmtime(stamp) >= os.path.getmtime(aar):
            continue
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            meta = 'META-INF/com/android/build/gradle/aar-metadata.properties'
            if meta in z.namelist():        # the compileSdk the library asks for (we compile vs 35)
                m = re.search(r'minCompileSdk=(\d+)', z.read(meta).decode())
                if m and int(m.group(1)) > int(COMPILE_SDK):
                    print('android-prep: WARNING %s wants compileSdk %s > %s' % (name, m.group(1), COMPILE_SDK))
            for e in z.infolist():
                if not (e.filename.startswith(('jni/', 'META-INF/')) or e.filename in ('lint.jar',)):
                    z.extract(e, d)
        jars, libdir = [os.path.join(d, 'classes.jar')], os.path.join(d, 'libs')
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, x) for x in sorted(os.listdir(libdir)) if x.endswith('.jar')]
        for j in jars:
            if os.path.exists(j):
                unpack_classes(j, class_dir)
        if os.path.isdir(os.path.join(d, 'res')):
            fix_res(os.path.join(d, 'res'), fw)
        open(stamp, 'w').write(FIX_VERSION)
    return names


A_NS, T_NS = 'http://schemas.android.com/apk/res/android', 'http://schemas.android.com/tools'
A_NAME, T_NODE = '{%s}name' % A_NS, '{%s}node' % T_NS


def merge_manifests(app_manifest, lib_dirs, out):
    import copy
    import xml.etree.ElementTree as ET
    ET.register_namespace('android', A_NS)
    ET.register_namespace('tools', T_NS)
    root = ET.parse(app_manifest).getroot()
    app = root.find('application')
    if app is None:
        app = ET.SubElement(root, 'application')
    have = {(e.tag, e.get(A_NAME)): e for e in app}
    perms = {e.get(A_NAME) for e in root.findall('uses-permission')}
    for d in lib_dirs:
        mf = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(mf):
            continue
        lib = ET.parse(mf).getroot()
        pkg = lib.get('package', '')
        for e in lib.findall('uses-permission'):
            if e.get(A_NAME) not in perms:
                perms.add(e.get(A_NAME))
                root.insert(list(root).index(app), copy.deepcopy(e))
        la = lib.find('application')
        for e in (la if la is not None else []):
            if e.get(T_NODE) == 'remove':
                continue
            e = copy.deepcopy(e)
            if (e.get(A_NAME) or '').startswith('.'):
                e.set(A_NAME, pkg + e.get(A_NAME))
            key = (e.tag, e.get(A_NAME))
            if key not in have:
                have[key] = e
                app.append(e)
            else:                            # e.g. androidx.startup's InitializationProvider
                names = {m.get(A_NAME) for m in have[key].findall('meta-data')}
                for m in e.findall('meta-data'):
                    if m.get(A_NAME) not in names:
                        have[key].append(m)
    for p in root.iter():                    # tools:node="remove" in the app's own manifest drops that node
        for c in [c for c in p if c.get(T_NODE) == 'remove']:
            p.remove(c)
    for e in root.iter():                    # tools:* means nothing to aapt; fill the placeholder
        for k in list(e.attrib):
            if k.startswith('{%s}' % T_NS):
                del e.attrib[k]
            else:
                e.set(k, e.get(k).replace('${applicationId}', root.get('package', APP_PKG)))
    ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)


def main():
    fdir = os.path.join(T, 'framework')
    if 'FRAMEWORK_RES' not in os.environ and not os.path.exists(FRAMEWORK):
        with zipfile.ZipFile(FRAMEWORK, 'w', zipfile.ZIP_STORED) as z:
            for n in ('AndroidManifest.xml', 'resources.arsc'):
                z.write(os.path.join(fdir, n), n)
    if not shutil.which('aapt') or not os.path.exists(FRAMEWORK):
        sys.exit('android-prep: needs aapt (apt-get install -y aapt) and %s' % FRAMEWORK)
    fw = framework_info()
    libs = unpack_all('main', os.path.join(T, 'classes'), fw) + \
        unpack_all('test', os.path.join(T, 'test-classes'), fw)

    res, assets, pkgs = [], [], set()          # first -S wins a clash: the app's res first
    if os.path.isdir('src/main/res'):
        res += ['-S', 'src/main/res']
    if os.path.isdir('src/main/assets'):
        assets += ['-A', 'src/main/assets']
    for name in libs:
        d = os.path.join(T, 'aar', name)
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            res += ['-S', os.path.join(d, 'res')]
        if os.path.isdir(os.path.join(d, 'assets')):
            assets += ['-A', os.path.join(d, 'assets')]
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
        rtxt = os.path.join(d, 'R.txt')
        if m and m.group(1) != APP_PKG and m.group(1) not in SKIP_R and os.path.exists(rtxt) \
                and os.path.getsize(rtxt) > 0:
            pkgs.add(m.group(1))
    pkgs |= EXTRA_R - {APP_PKG}
    if DROPPED:
        with open(os.path.join(T, 'aapt-dropped.txt'), 'a') as f:
            f.write('\n'.join(DROPPED) + '\n')
    merged = os.path.join(T, 'AndroidManifest.xml')
    merge_manifests(MANIFEST, [os.path.join(T, 'aar', n) for n in libs], merged)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', MIN_SDK, '--target-sdk-version', TARGET_SDK,
           '-M', merged, *res, *assets, '-I', FRAMEWORK, '-J', gen,
           '--custom-package', APP_PKG, '--extra-packages', ':'.join(sorted(pkgs)),
           '-F', os.path.join(T, 'resources.ap_')]
    with open(os.path.join(T, 'aapt-command.txt'), 'w') as f:
        f.write(' '.join(cmd) + '\n')
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed (command in %s/aapt-command.txt):\n%s' % (T, (r.stdout + r.stderr)[-6000:]))

    tc = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(tc, exist_ok=True)
    with open(os.path.join(tc, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (merged, os.path.join(T, 'resources.ap_'), APP_PKG))
    print('android-prep: %d AARs unpacked, R for %s + %d library packages, %s'
          % (len(libs), APP_PKG, len(pkgs), os.path.join(T, 'resources.ap_')))


if __name__ == '__main__':
    main()
