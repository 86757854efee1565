/*
 * Reads the key=value arguments into one map, unpacks the main and the test AARs, then builds and
 * runs a single aapt command. The main pass also fills two shared collections: the resource
 * folders to pass as extra -S options, and a sorted set of package names for --extra-packages. The
 * test pass only unpacks jars into its own class folder. The method order matters: main calls
 * explode before building the command, because the command is made from what explode collected.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import java.util.stream.Stream;

/**
 * Build step run by Maven (exec, generate-sources) with the JDK's source launcher.
 * Unpacks each AAR, puts its classes.jar and libs/*.jar on the class path folder, and runs
 * Debian's aapt over the app's res/assets and every AAR's res/ to make resources.ap_ and R.java:
 * one R for the app package, one for each AAR package whose own classes read its R, and one for
 * each package named in extraRPackages.
 * Arguments are key=value: aars, explode, classes, testAars, testExplode, testClasses, framework,
 * manifest, res, assets, rOut, apk, extraRPackages (colon separated).
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            // The split is at the first '=', so a value may itself contain '='. For example
            // "apk=out/a=b.ap_" maps apk to "out/a=b.ap_". A repeated key keeps its last value.
            int i = arg.indexOf('=');
            a.put(arg.substring(0, i), arg.substring(i + 1));
        }
        List<Path> resDirs = new ArrayList<>();
        // A TreeSet keeps the packages sorted and without duplicates, so --extra-packages comes
        // out the same on every run.
        Set<String> rPackages = new TreeSet<>();
        explode(Paths.get(a.get("aars")), Paths.get(a.get("explode")), Paths.get(a.get("classes")), resDirs, rPackages);
        // Null collections make explode skip resources and R detection, so test AARs add classes
        // only.
        explode(Paths.get(a.get("testAars")), Paths.get(a.get("testExplode")), Paths.get(a.get("testClasses")), null, null);
        if (a.containsKey("extraRPackages")) rPackages.addAll(Arrays.asList(a.get("extraRPackages").split(":")));

        Path rOut = Paths.get(a.get("rOut"));
        Files.createDirectories(rOut);
        // -f overwrites the output, -m with -J writes R.java into rOut, and --auto-add-overlay
        // lets the extra -S folders add resources. The app's own res is given first, then each AAR
        // res in sorted file order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", a.get("manifest"), "-I", a.get("framework"), "-S", a.get("res")));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(Paths.get(a.get("assets")))) {
            cmd.add("-A");
            cmd.add(a.get("assets"));
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", rPackages), "-J", rOut.toString(), "-F", a.get("apk")));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    static void explode(Path aars, Path explode, Path classes, List<Path> resDirs, Set<String> rPackages) throws IOException {
        // A missing AAR folder is not an error: nothing is unpacked, and the classes folder is not
        // created.
        if (!Files.isDirectory(aars)) return;
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            ds.forEach(files::add);
        }
        // The sort fixes the order of the -S options. It also decides which file wins when two
        // AARs hold the same class path: the later one is copied over the earlier.
        Collections.sort(files);
        Files.createDirectories(classes);
        for (Path aar : files) {
            String name = aar.getFileName().toString();
            // The last four characters are the ".aar" suffix, so "foo-1.0.aar" unpacks into
            // explode/foo-1.0.
            Path dir = explode.resolve(name.substring(0, name.length() - 4));
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    ds.forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
            if (resDirs == null) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                try (Stream<Path> entries = Files.list(res)) {
                    if (entries.findAny().isPresent()) resDirs.add(res);
                }
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // The marker is the package with slashes plus "R$". For example "androidx.core"
            // becomes "androidx/core/R$", which a class file names when it refers to a nested
            // class such as R$string.
            if (pkg != null && usesOwnR(jars, pkg.replace('.', '/') + "/R$")) rPackages.add(pkg);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        String text = Files.readString(manifest);
        int i = text.indexOf("package=\"");
        // The offset 9 is the length of package=" so the text up to the next quote is returned.
        // For example package="com.x" gives "com.x". Only the first occurrence in the file is
        // used.
        return i < 0 ? null : text.substring(i + 9, text.indexOf('"', i + 9));
    }

    static boolean usesOwnR(List<Path> jars, String marker) throws IOException {
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    // ISO-8859-1 maps each byte to one char, so the ASCII marker in a class file's
                    // name table is matched. The search stops at the first class that contains it.
                    if (e.getName().endsWith(".class")
                            && new String(zin.readAllBytes(), "ISO-8859-1").contains(marker)) return true;
                }
            }
        }
        return false;
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside the target are skipped, as are
                // META-INF entries. As a result, no jar manifests or signature files are copied
                // from the many jars that share one folder.
                if (!out.startsWith(to) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // The parent is created here because archives need not list directory entries
                    // before their files.
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
