// Writes a copy of android-all's classes with the static initializers of the platform's own classes
// (android.*, com.android.*, dalvik.*, libcore.*; enums excepted) removed, for the TEST class path.
//
//   java -cp <asm 9.x> scripts/AndroidStubs.java <android-all.jar> <out.jar>
//
// Why: javac/kotlinc need android-all (scope provided), and the JVM that runs the tests needs the Android
// classes to exist too (surefire/JUnit reflect on test classes whose methods mention Activity, View, ...).
// But the real android-all on the test class path is poisonous: the first code outside Robolectric's sandbox
// that touches android.os.Build (kotlin-stdlib's Random, via coroutines, does) runs Build.<clinit>, which
// calls a native method and fails; the class is then unusable in that JVM, and Robolectric's set-up
// (conscrypt checks Build.VERSION.SDK_INT) fails for every later test in the same fork.
// With the static initializers removed, loading and initialising these classes outside the sandbox is
// harmless (fields keep default values, like the SDK's android.jar stubs). Inside the sandbox Robolectric
// reads its own android-all jar first, so these copies are never used there.
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class AndroidStubs {
    public static void main(String[] args) throws Exception {
        Path in = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) {
            System.out.println("[AndroidStubs] up to date: " + out);
            return;
        }
        Files.createDirectories(out.getParent());
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        long t0 = System.currentTimeMillis();
        int classes = 0, stripped = 0;
        try (InputStream fin = new BufferedInputStream(Files.newInputStream(in), 1 << 20);
             ZipInputStream zin = new ZipInputStream(fin);
             OutputStream fout = new BufferedOutputStream(Files.newOutputStream(tmp), 1 << 20);
             ZipOutputStream zout = new ZipOutputStream(fout)) {
            zout.setLevel(1);
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (!name.endsWith(".class") || name.startsWith("META-INF/")) continue; // classes only
                byte[] bytes = zin.readAllBytes();
                classes++;
                boolean platform = name.startsWith("android/") || name.startsWith("com/android/")
                        || name.startsWith("dalvik/") || name.startsWith("libcore/");
                if (!platform) {  // bundled libraries (javax.annotation, org.json, ...) stay as they are
                    zout.putNextEntry(new ZipEntry(name));
                    zout.write(bytes);
                    zout.closeEntry();
                    continue;
                }
                ClassReader reader = new ClassReader(bytes);
                if ((reader.getAccess() & Opcodes.ACC_ENUM) != 0) {
                    zout.putNextEntry(new ZipEntry(name));
                    zout.write(bytes);
                    zout.closeEntry();
                    continue;
                }
                ClassWriter cw = new ClassWriter(0);
                boolean[] hadClinit = {false};
                reader.accept(new ClassVisitor(Opcodes.ASM9, cw) {
                    @Override
                    public MethodVisitor visitMethod(int access, String n, String d, String s, String[] x) {
                        if (n.equals("<clinit>")) {
                            hadClinit[0] = true;
                            return null;
                        }
                        return super.visitMethod(access, n, d, s, x);
                    }
                }, 0);
                if (hadClinit[0]) {
                    bytes = cw.toByteArray();
                    stripped++;
                }
                zout.putNextEntry(new ZipEntry(name));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
        System.out.printf("[AndroidStubs] %d classes, %d static initializers removed, %d ms -> %s%n",
                classes, stripped, System.currentTimeMillis() - t0, out);
    }
}
