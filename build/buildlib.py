"""Shared steps of the build (used by build/prepare, build/link-resources, build/compile-java,
build/refresh-excluded). Paths are relative to the project root; every script chdirs there first."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.realpath(__file__)))
os.chdir(ROOT)

TARGET = 'target'
AAR_DIR = 'target/aar'                       # the AARs (copied there by maven-dependency-plugin:copy)
GEN_R = 'target/generated-sources/r'         # R.java of the app and of every library package
RES_APK = 'target/res/resources.ap_'         # the linked resources, read by Robolectric
ROBO_CONFIG = 'target/robolectric-config'    # holds com/android/tools/test_config.properties
CLASSES = 'target/classes'
KOTLIN_SRC = 'target/kotlin-src'
MANIFEST = 'src/main/AndroidManifest.xml'
APP_RES = 'src/main/res'
APP_ASSETS = 'src/main/assets'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
EXCLUDED = 'build/excluded-sources.txt'
SOURCE_ROOTS = ['src/main/java', 'stubs/java']
TEST_ONLY_AARS = ('monitor-',)
# R classes that the code imports from packages which are not a library's package
EXTRA_R_PACKAGES = ['com.zalrito.SYLATO_Phone', 'in.srain.cube', 'com.sylato.support.swipeback']


def log(msg):
    print(f'[build] {msg}', flush=True)


def pom_aars():
    """File names (artifactId-version.aar) of the AARs that pom.xml copies: others in target/aar are stale."""
    pom = open('pom.xml', encoding='utf-8').read()
    props = dict(re.findall(r'<([\w.]+)>([^<$]+)</\1>', pom[pom.index('<properties>'):pom.index('</properties>')]))
    names = set()
    for a, v in re.findall(r'<artifactItem><groupId>[^<]+</groupId><artifactId>([^<]+)</artifactId>'
                           r'<version>([^<]+)</version><type>aar</type>', pom):
        v = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), v)
        names.add(f'{a}-{v}.aar')
    return names


def aar_files(include_test=False):
    wanted = pom_aars()
    out = []
    for f in sorted(glob.glob(os.path.join(AAR_DIR, '*.aar'))):
        if os.path.basename(f) not in wanted:
            continue
        if not include_test and os.path.basename(f).startswith(TEST_ONLY_AARS):
            continue
        out.append(f)
    return out


# ---- AARs -------------------------------------------------------------------------------------
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG_OPEN = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
STYLEABLE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)
ATTR_TAG = re.compile(r'<attr\b[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')


def drop_android_format(tag):
    return FORMAT.sub('', tag) if 'name="android:' in tag else tag


def fix_library_res(src, dst):
    """Copies a library's res/ with the three rewrites Debian's aapt needs."""
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        kind = rel.split(os.sep)[0].split('-')[0]
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for name in files:
            s, d = os.path.join(dirpath, name), os.path.join(dst, rel, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            t = open(s, encoding='utf-8').read()
            if kind == 'values':
                t = ID_TAG.sub(r'<item type="id" name="\1"/>', t)
                t = ID_TAG_OPEN.sub(r'<item type="id" name="\1"/>', t)
                t = STYLEABLE.sub(lambda m: ATTR_TAG.sub(lambda a: drop_android_format(a.group(0)), m.group(0)), t)
            elif kind == 'layout':
                t = t.replace('"@id/', '"@+id/')
            open(d, 'w', encoding='utf-8').write(t)


def unpack_aars():
    """Unpacks each AAR to target/aar/NAME/ (classes.jar, AndroidManifest.xml, res-fixed/) and puts
    its classes into target/classes, so that Maven's compile and test class paths hold them."""
    os.makedirs(CLASSES, exist_ok=True)
    for f in aar_files(include_test=True):
        d = f[:-4]
        stamp = os.path.join(d, '.unpacked')
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(f):
            continue
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
        with zipfile.ZipFile(f) as z:
            z.extractall(d)
        if os.path.isdir(os.path.join(d, 'res')):
            fix_library_res(os.path.join(d, 'res'), os.path.join(d, 'res-fixed'))
        cj = os.path.join(d, 'classes.jar')
        if os.path.exists(cj) and not os.path.basename(d).startswith(TEST_ONLY_AARS):
            with zipfile.ZipFile(cj) as z:
                for n in z.namelist():
                    if n.endswith('/') or n == 'META-INF/MANIFEST.MF':
                        continue
                    z.extract(n, CLASSES)
        open(stamp, 'w').close()
        log(f'unpacked {os.path.basename(f)}')


def clean_app_classes():
    """Removes from target/classes every file that is not an AAR's, so that classes of sources that were
    deleted, renamed or excluded can't stand in for them (Kotlin and javac then write the app's anew)."""
    keep = set()
    for f in aar_files():
        cj = f[:-4] + '/classes.jar'
        if os.path.exists(cj):
            with zipfile.ZipFile(cj) as z:
                keep.update(os.path.normpath(n) for n in z.namelist() if not n.endswith('/'))
    n = 0
    for dirpath, _, files in os.walk(CLASSES):
        for name in files:
            p = os.path.join(dirpath, name)
            if os.path.relpath(p, CLASSES) not in keep:
                os.remove(p)
                n += 1
    if n:
        log(f'removed {n} files of an earlier compile from {CLASSES}')


def aar_package(d):
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1)


def aar_class_jars():
    return [f[:-4] + '/classes.jar' for f in aar_files() if os.path.exists(f[:-4] + '/classes.jar')]


# ---- resources --------------------------------------------------------------------------------
def link_resources():
    """Runs aapt over src/main/res and every library's res; writes R.java files to GEN_R,
    the resource apk to RES_APK and Robolectric's test_config.properties."""
    unpack_aars()
    if not shutil.which('aapt'):
        sys.exit('[build] aapt not found: apt-get install aapt android-framework-res')
    libs = [f[:-4] for f in aar_files()]
    packages = []
    for d in libs:
        p = aar_package(d)
        if p not in packages:
            packages.append(p)
    for p in EXTRA_R_PACKAGES:
        if p not in packages:
            packages.append(p)
    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    os.makedirs(os.path.dirname(RES_APK), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '-J', GEN_R, '-F', RES_APK, '-M', MANIFEST,
           '-I', FRAMEWORK, '--auto-add-overlay', '--no-version-vectors']
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    for d in libs:
        if os.path.isdir(os.path.join(d, 'res-fixed')):
            cmd += ['-S', os.path.join(d, 'res-fixed')]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    cmd += ['--extra-packages', ':'.join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    out = (r.stdout + r.stderr).strip()
    if r.returncode != 0:
        print(out, file=sys.stderr, flush=True)
        sys.exit(f'[build] aapt failed (exit {r.returncode})')
    if out:
        print(out, flush=True)
    n = len(glob.glob(os.path.join(GEN_R, '**', 'R.java'), recursive=True))
    log(f'aapt: {n} R classes in {GEN_R}, resources in {RES_APK}')
    cfg = os.path.join(ROBO_CONFIG, 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('# written by build/link-resources: Robolectric binary resource mode\n')
        f.write(f'android_resource_apk={os.path.abspath(RES_APK)}\n')
        f.write(f'android_merged_manifest={os.path.abspath(MANIFEST)}\n')
        if os.path.isdir(APP_ASSETS):
            f.write(f'android_merged_assets={os.path.abspath(APP_ASSETS)}\n')
        f.write('android_custom_package=cn.zalrito.future\n')


# ---- sources ----------------------------------------------------------------------------------
def read_excluded():
    if not os.path.exists(EXCLUDED):
        return set()
    return {l.strip() for l in open(EXCLUDED) if l.strip() and not l.startswith('#')}


def all_sources(ext='.java'):
    out = []
    for root in SOURCE_ROOTS:
        out += glob.glob(os.path.join(root, '**', '*' + ext), recursive=True)
    return sorted(out)


def r_sources():
    return sorted(glob.glob(os.path.join(GEN_R, '**', 'R.java'), recursive=True))


def link_kotlin_sources():
    """Links the .kt files that are not excluded into target/kotlin-src for kotlin-maven-plugin, and
    beside them (only when there is Kotlin to compile) the Java files of the build, so that Kotlin
    sees the Java classes it uses; javac then compiles the Java files with Kotlin's classes on its path."""
    excluded = read_excluded()
    shutil.rmtree(KOTLIN_SRC, ignore_errors=True)
    os.makedirs(KOTLIN_SRC)
    kts = [f for f in all_sources('.kt') if f not in excluded]
    if kts:
        # kept at their package paths: Kotlin finds Java classes by folder
        for f in kts + [f for f in all_sources() if f not in excluded] + r_sources():
            root = next((r for r in SOURCE_ROOTS + [GEN_R] if f.startswith(r + '/')), None)
            dst = os.path.join(KOTLIN_SRC, os.path.relpath(f, root))
            if os.path.lexists(dst):
                continue
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(f), dst)
    log(f'{len(kts)} Kotlin files in the build')


def classpath_jars():
    """The jar dependencies (written by dependency:build-classpath) plus each AAR's classes.jar."""
    p = os.path.join(TARGET, 'classpath-jars.txt')
    if not os.path.exists(p):
        sys.exit('[build] target/classpath-jars.txt missing: run mvn -B generate-sources first')
    jars = [j for j in open(p).read().strip().split(os.pathsep) if j]
    return jars + [os.path.abspath(j) for j in aar_class_jars()]


def write_classpath():
    cp = classpath_jars()
    open(os.path.join(TARGET, 'classpath.txt'), 'w').write(os.pathsep.join(cp) + '\n')
    return cp


PROCESSORS = 'target/processors'              # annotation processor jars (copied there by maven-dependency-plugin)
GLIDE_PROCESSOR = 'com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor'


def processor_args():
    """Glide's annotation processor only: it makes GeneratedAppGlideModuleImpl, through which Glide
    finds the app's @GlideModule (SylatoGlideModule) at run time."""
    jars = sorted(glob.glob(os.path.join(PROCESSORS, '*.jar')))
    if not jars:
        return ['-proc:none']
    gen = 'target/generated-sources/annotations'
    os.makedirs(gen, exist_ok=True)
    return ['-processorpath', os.pathsep.join(jars), '-processor', GLIDE_PROCESSOR, '-s', gen]


def javac(sources, classpath, outdir, extra=(), proc=False):
    os.makedirs(outdir, exist_ok=True)
    argfile = os.path.join(TARGET, f'javac-sources-{os.getpid()}.txt')    # per run: builds may overlap
    open(argfile, 'w').write('\n'.join(sources) + '\n')
    cmd = ['javac', '-J-Xmx4g', *(processor_args() if proc else ['-proc:none']), '-implicit:none', '-nowarn', '-encoding', 'UTF-8',
           '--release', '17', '-Xmaxerrs', '1000000', '-sourcepath', '', '-d', outdir,
           '-cp', os.pathsep.join(classpath), *extra, '@' + argfile]
    r = subprocess.run(cmd, capture_output=True, text=True)
    os.remove(argfile)
    return r.returncode, r.stdout + r.stderr
