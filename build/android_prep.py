#!/usr/bin/env python3
"""Android build step for the Maven build (run by exec-maven-plugin in generate-sources).

Usage: python3 build/android_prep.py TARGET_DIR    (from the project root)

1. Unpacks each AAR's classes.jar (+ libs/*.jar) onto target/classes (compile scope) or
   target/test-classes (test-only AARs). The AARs were copied by maven-dependency-plugin into
   TARGET/aars/main (compile scope) and TARGET/aars/all (every scope).
2. Copies the libraries' res dirs, rewritten so that Debian's aapt (v1, API 29 framework) accepts them,
   merges the manifests, runs aapt to build the resources apk and the library R classes, compiles those
   R classes with javac and writes com/android/tools/test_config.properties for Robolectric.

Each part is skipped when its inputs are unchanged. Standard library only.
"""
import hashlib
import io
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK_APK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "illuminate.community.app"
API_LEVEL = 29  # framework-res.apk of Debian's android-framework-res
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"

ROOT = os.getcwd()
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target")
WORK = os.path.join(TARGET, "android-prep")
CLASSES = os.path.join(TARGET, "classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
APP_MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
HOST_MANIFEST = os.path.join(ROOT, "stubs/host/AndroidManifest.xml")  # host-only manifest entries
APP_RES = os.path.join(ROOT, "src/main/res")


def log(msg):
    print("[android-prep] " + msg, flush=True)


def list_aars(sub):
    d = os.path.join(TARGET, "aars", sub)
    if not os.path.isdir(d):
        return []
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith(".aar"))


def tree_state(paths):
    h = hashlib.sha256()
    for p in paths:
        if os.path.isdir(p):
            for dp, dns, fns in os.walk(p):
                dns.sort()
                for f in sorted(fns):
                    fp = os.path.join(dp, f)
                    st = os.stat(fp)
                    h.update(f"{fp}:{st.st_size}:{st.st_mtime_ns}\n".encode())
        elif os.path.exists(p):
            st = os.stat(p)
            h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}\n".encode())
        else:
            h.update(f"{p}:missing\n".encode())
    return h.hexdigest()


def aar_state(aars):
    return "".join(f"{os.path.basename(a)}:{os.path.getsize(a)}\n" for a in aars)


def stamp_ok(stamp_files, value):
    for s in stamp_files:
        try:
            with open(s) as f:
                if f.read() != value:
                    return False
        except OSError:
            return False
    return True


def write_stamps(stamp_files, value):
    for s in stamp_files:
        os.makedirs(os.path.dirname(s), exist_ok=True)
        with open(s, "w") as f:
            f.write(value)


def inner_jars(aar):
    """Yields (name, ZipFile) for classes.jar and libs/*.jar of an AAR."""
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                yield n, zipfile.ZipFile(io.BytesIO(z.read(n)))


# ---------------------------------------------------------------- 1. classes

def unpack_classes(main_aars, test_aars):
    script_state = tree_state([os.path.abspath(__file__)])
    value = script_state + aar_state(main_aars) + "--\n" + aar_state(test_aars)
    stamps = [os.path.join(CLASSES, ".android-prep-classes"), os.path.join(TEST_CLASSES, ".android-prep-classes")]
    if stamp_ok(stamps, value):
        log("AAR classes up to date")
        return
    for aars, dest in ((main_aars, CLASSES), (test_aars, TEST_CLASSES)):
        os.makedirs(dest, exist_ok=True)
        for aar in aars:
            for _, jar in inner_jars(aar):
                for info in jar.infolist():
                    if info.is_dir() or info.filename.upper().startswith("META-INF/MANIFEST.MF"):
                        continue
                    jar.extract(info, dest)
        log(f"unpacked {len(aars)} AARs into {os.path.relpath(dest, ROOT)}")
    write_stamps(stamps, value)


# ---------------------------------------------------------------- 2. resources

def framework_attrs():
    cache = os.path.join(WORK, "framework-attrs.txt")
    if not os.path.exists(cache):
        out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK_APK], capture_output=True, text=True,
                             check=True).stdout
        names = sorted(set(re.findall(r"android:attr/(\w+):", out)))
        os.makedirs(WORK, exist_ok=True)
        with open(cache, "w") as f:
            f.write("\n".join(names))
    with open(cache) as f:
        return set(f.read().split())


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        try:
            text = z.read("AndroidManifest.xml").decode("utf-8")
        except KeyError:
            return None, None
    m = re.search(r'\bpackage="([^"]+)"', text)
    return (m.group(1) if m else None), text


def too_new(dirname):
    m = re.search(r"-v(\d+)(?:-|$)", dirname)
    return bool(m and int(m.group(1)) > API_LEVEL)


NEW_ANDROID_ATTRS = set()  # android attrs newer than API 29 used in styleables: made local attrs android_<name>


def rewrite_values(text, macros, fw):
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', "", text)
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'\bname="([^"]+)"', a.group(1)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            s = a.group(0)
            if name.startswith("android:"):
                s = re.sub(r'\s+format="[^"]*"', "", s)
                if name[8:] not in fw:
                    NEW_ANDROID_ATTRS.add(name[8:])
                    s = s.replace(f'name="{name}"', f'name="android_{name[8:]}"', 1)
            return s

        return re.sub(r'<attr\b([^>]*?)(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)

    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)

    def style_item(m):
        return "" if m.group(1) not in fw else m.group(0)

    text = re.sub(r'\s*<item\s+name="android:(\w+)"\s*>.*?</item>', style_item, text, flags=re.S)
    text = re.sub(r'\s*<item\s+name="android:(\w+)"\s*/>', style_item, text)
    return text


def rewrite_xml(text, macros, fw):
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in fw else "", text)
    return text


def copy_library_res(aars, fw):
    """Copies each AAR's res/ into WORK/res/<n>, rewritten for aapt v1. Returns the res dirs (in order)."""
    macros = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n.startswith("res/values") and n.endswith(".xml"):
                    data = z.read(n).decode("utf-8")
                    if "<macro" in data:
                        macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', data))
    base = os.path.join(WORK, "res")
    shutil.rmtree(base, ignore_errors=True)
    dirs = []
    for i, aar in enumerate(aars):
        dest = os.path.join(base, f"{i:03d}-{os.path.basename(aar)[:-4]}")
        wrote = False
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                parts = n.split("/")
                if len(parts) != 3 or parts[0] != "res" or not parts[2] or too_new(parts[1]):
                    continue
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    if parts[1].startswith("values"):
                        text = rewrite_values(text, macros, fw)
                    else:
                        text = rewrite_xml(text, macros, fw)
                    data = text.encode("utf-8")
                out = os.path.join(dest, parts[1], parts[2])
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, "wb") as f:
                    f.write(data)
                wrote = True
        if wrote:
            dirs.append(dest)
    if NEW_ANDROID_ATTRS:
        dest = os.path.join(base, "999-new-android-attrs", "values")
        os.makedirs(dest)
        with open(os.path.join(dest, "attrs.xml"), "w") as f:
            f.write("<resources>\n" + "".join(
                f'    <attr name="android_{n}" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n'
                for n in sorted(NEW_ANDROID_ATTRS)) + "</resources>\n")
        dirs.append(os.path.dirname(dest))
    return dirs


def android_attr(name):
    return "{%s}%s" % (ANDROID_NS, name)


def merge_manifests(lib_manifests, fw):
    """App manifest + the libraries' activities, services and application meta-data (+ host entries)."""
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", TOOLS_NS)
    root = ET.parse(APP_MANIFEST).getroot()
    app = root.find("application")
    have = {(c.tag, c.get(android_attr("name"))) for c in app}
    extra = list(lib_manifests)
    if os.path.exists(HOST_MANIFEST):
        with open(HOST_MANIFEST, encoding="utf-8") as f:
            extra.append((APP_PACKAGE, f.read()))
    for pkg, text in extra:
        text = text.replace("${applicationId}", APP_PACKAGE)
        lib_app = ET.fromstring(text).find("application")
        if lib_app is None:
            continue
        for child in lib_app:
            if child.tag not in ("activity", "service", "meta-data"):
                continue
            name = child.get(android_attr("name"), "")
            if name.startswith("."):
                name = pkg + name
                child.set(android_attr("name"), name)
            if (child.tag, name) in have:
                continue
            have.add((child.tag, name))
            app.append(child)
    # aapt v1 (API 29) does not know newer manifest attributes; tools:* are build hints.
    for el in root.iter():
        for k in list(el.attrib):
            if k.startswith("{%s}" % TOOLS_NS) or (k.startswith("{%s}" % ANDROID_NS) and k.split("}")[1] not in fw):
                del el.attrib[k]
    out = os.path.join(WORK, "AndroidManifest.xml")
    ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)
    return out


def r_packages(aars, candidates):
    """Library packages whose R class some class (or app source) refers to."""
    paths = {c.replace(".", "/"): c for c in candidates}
    found = set()
    pat = re.compile(rb"[A-Za-z0-9_/]+/R\$")
    for aar in aars:
        for _, jar in inner_jars(aar):
            refs = set()
            for n in jar.namelist():
                if n.endswith(".class"):
                    refs.update(pat.findall(jar.read(n)))
            for r in refs:
                s = r[:-3].decode("ascii", "replace")
                for p, c in paths.items():
                    if s.endswith(p):
                        found.add(c)
    for dp, _, fns in os.walk(os.path.join(ROOT, "src")):
        for f in fns:
            if f.endswith((".kt", ".java")):
                with open(os.path.join(dp, f), encoding="utf-8", errors="replace") as fh:
                    src = fh.read()
                for c in candidates:
                    if c + ".R" in src:
                        found.add(c)
    return found


def build_resources(main_aars, all_aars):
    test_config = os.path.join(TEST_CLASSES, "com/android/tools/test_config.properties")
    value = tree_state([os.path.abspath(__file__), APP_MANIFEST, HOST_MANIFEST, APP_RES]) + aar_state(all_aars)
    stamps = [os.path.join(WORK, "stamp-res"), os.path.join(CLASSES, ".android-prep-res"),
              os.path.join(TEST_CLASSES, ".android-prep-res")]
    if stamp_ok(stamps, value) and os.path.exists(test_config):
        log("resources up to date")
        return
    fw = framework_attrs()
    main_names = {os.path.basename(x) for x in main_aars}
    lib_manifests, pkg_scope = [], {}
    res_aars = []
    for aar in all_aars:
        pkg, text = aar_package(aar)
        if not pkg:
            continue
        lib_manifests.append((pkg, text))
        scope = "main" if os.path.basename(aar) in main_names else "test"
        if pkg_scope.get(pkg) != "main":
            pkg_scope[pkg] = scope
        with zipfile.ZipFile(aar) as z:
            if any(n.startswith("res/") and not n.endswith("/") for n in z.namelist()):
                res_aars.append(aar)
    res_dirs = copy_library_res(res_aars, fw)
    manifest = merge_manifests(lib_manifests, fw)
    pkgs = r_packages(all_aars, set(pkg_scope) - {APP_PACKAGE})
    ordered = sorted(pkgs)
    log(f"{len(res_dirs)} library res dirs; R classes for {len(ordered)} packages")

    gen = os.path.join(WORK, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(WORK, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK_APK, "-F", apk,
           "-J", gen, "-m", "--non-constant-id", "--custom-package", ordered[0]]
    if len(ordered) > 1:
        cmd += ["--extra-packages", ":".join(ordered[1:])]
    cmd += ["-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        log("aapt failed")
        sys.exit(1)

    for scope, dest in (("main", CLASSES), ("test", TEST_CLASSES)):
        files = [os.path.join(gen, p.replace(".", "/"), "R.java") for p in ordered if pkg_scope[p] == scope]
        if not files:
            continue
        os.makedirs(dest, exist_ok=True)
        r = subprocess.run(["javac", "-J-Xmx2g", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-source", "17",
                            "-target", "17", "-d", dest] + files, capture_output=True, text=True)
        if r.returncode != 0:
            sys.stderr.write(r.stdout + r.stderr)
            log("javac of R classes failed")
            sys.exit(1)

    os.makedirs(os.path.dirname(test_config), exist_ok=True)
    with open(test_config, "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
                f"android_custom_package={APP_PACKAGE}\n")
    write_stamps(stamps, value)
    log("resources apk, merged manifest and R classes written")


def main():
    all_aars = list_aars("all")
    main_aars = list_aars("main")
    main_names = {os.path.basename(x) for x in main_aars}
    test_aars = [x for x in all_aars if os.path.basename(x) not in main_names]
    if not all_aars:
        log("no AARs found under " + os.path.join(TARGET, "aars"))
        sys.exit(1)
    unpack_classes(main_aars, test_aars)
    build_resources(main_aars, all_aars)


if __name__ == "__main__":
    main()
