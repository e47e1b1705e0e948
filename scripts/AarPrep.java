// Prepares AAR dependencies for a plain-Maven build (run by maven-antrun-plugin via <java sourcefile=...>).
//
//   java -cp <jetifier-processor + deps> scripts/AarPrep.java <aarDir> <explodedDir> <classesDir> [<skipDir>]
//
// AARs whose file name is also in <skipDir> are skipped (used to take only test-only AARs into target/test-classes).
// For every *.aar in <aarDir> (copied there by maven-dependency-plugin:copy-dependencies):
//   1. AARs outside the androidx.* / com.google.* groups are run through Jetifier (android.support.* -> androidx.*),
//      like Gradle's android.enableJetifier=true;
//   2. the AAR is exploded into <explodedDir>/<file name without .aar>/ (res/, AndroidManifest.xml, classes.jar, ...);
//   3. classes.jar and libs/*.jar are unzipped into <classesDir> (target/classes or target/test-classes), so
//      javac, kotlinc and surefire see the classes without any class-path tricks.
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[0]);
        Path explodedDir = Paths.get(args[1]);
        Path classesDir = Paths.get(args[2]);
        Path skipDir = args.length > 3 ? Paths.get(args[3]) : null;
        Files.createDirectories(explodedDir);
        Files.createDirectories(classesDir);
        if (!Files.isDirectory(aarDir)) {
            System.out.println("[AarPrep] no AARs in " + aarDir);
            return;
        }
        List<Path> aars = new ArrayList<>();
        try (Stream<Path> s = Files.list(aarDir)) {
            s.filter(p -> p.toString().endsWith(".aar"))
                    .filter(p -> skipDir == null || !Files.exists(skipDir.resolve(p.getFileName())))
                    .sorted().forEach(aars::add);
        }
        Object processor = null;
        int exploded = 0, jetified = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = explodedDir.resolve(name);
            Path stamp = out.resolve(".stamp");
            String sig = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
            if (!(Files.exists(stamp) && Files.readString(stamp).equals(sig))) {
                Path src = aar;
                if (!name.startsWith("androidx.") && !name.startsWith("com.google.")) {
                    if (processor == null) processor = newJetifier();
                    Path dst = explodedDir.resolve(".jetified").resolve(aar.getFileName());
                    Files.createDirectories(dst.getParent());
                    jetify(processor, aar, dst);
                    src = dst;
                    jetified++;
                }
                deleteTree(out);
                unzip(src, out, false);
                Files.writeString(stamp, sig);
                exploded++;
            }
            // (re)extract classes every time: cheap, and survives a deleted target/classes
            Path classesJar = out.resolve("classes.jar");
            if (Files.exists(classesJar)) unzip(classesJar, classesDir, true);
            Path libs = out.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                        unzip(j, classesDir, true);
                    }
                }
            }
        }
        System.out.printf("[AarPrep] %d AARs (%d exploded, %d jetified) -> %s%n", aars.size(), exploded, jetified, classesDir);
    }

    // Jetifier through reflection so this file compiles without it (it is on the class path at run time).
    static Object newJetifier() throws Exception {
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> configClass = Class.forName("com.android.tools.build.jetifier.core.config.Config");
        Class<?> procClass = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = procClass.getField("Companion").get(null);
        // createProcessor3(config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
        //                  allowAmbiguousPackages, stripSignatures, dataBindingVersion)
        return companion.getClass()
                .getMethod("createProcessor3", configClass, boolean.class, boolean.class, boolean.class,
                        boolean.class, boolean.class, String.class)
                .invoke(companion, config, false, false, true, false, false, null);
    }

    static void jetify(Object processor, Path from, Path to) throws Exception {
        Files.deleteIfExists(to);
        Class<?> fm = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        Object mapping = fm.getConstructor(java.io.File.class, java.io.File.class).newInstance(from.toFile(), to.toFile());
        // transform2(inputs, copyUnmodifiedLibsAlso, skipLibsWithAndroidXReferences)
        processor.getClass().getMethod("transform2", Set.class, boolean.class, boolean.class)
                .invoke(processor, Set.of(mapping), true, false);
        if (!Files.exists(to)) Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (classesOnly && ((n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) || n.endsWith("module-info.class"))) continue;
                Path p = dest.resolve(n).normalize();
                if (!p.startsWith(dest)) throw new IOException("bad zip entry " + n);
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }
}
