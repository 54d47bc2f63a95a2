import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Android build step for a plain Maven module (run by exec-maven-plugin in generate-sources):
 *  1. unpacks every AAR listed by maven-dependency-plugin:build-classpath into target/android/aar/NNN-name/
 *     and extracts its classes.jar (+ libs/*.jar) into target/classes (main AARs) or target/test-classes
 *     (test-only AARs), so javac and Surefire see the library classes;
 *  2. runs Debian's aapt (v1) once over src/main/res + the stand-ins' res + every AAR's res/ to produce R.java for the app
 *     package and every AAR package (same ids), plus the resources apk Robolectric loads.
 *
 * Usage: java PrepareAndroid.java <AndroidManifest.xml> <src/main> <framework-res.apk> <target>
 *             <aars-main.txt> <aars-test.txt> <stubs/res>
 * Environment: AAPT (default "aapt").
 */
public class PrepareAndroid {
  public static void main(String[] args) throws Exception {
    Path manifest = Paths.get(args[0]), main = Paths.get(args[1]), framework = Paths.get(args[2]);
    Path target = Paths.get(args[3]);
    Path androidDir = target.resolve("android"), aarDir = androidDir.resolve("aar");
    Path genDir = target.resolve("generated-sources/r"), apk = androidDir.resolve("resources.ap_");

    deleteTree(aarDir);
    deleteTree(genDir);
    Files.createDirectories(genDir);

    List<String> resArgs = new ArrayList<>(), assetArgs = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    String appPackage = manifestPackage(manifest);
    addIfPresent(resArgs, "-S", main.resolve("res"));
    addIfPresent(resArgs, "-S", Paths.get(args[6]));
    addIfPresent(assetArgs, "-A", main.resolve("assets"));

    int n = 0;
    for (int list = 0; list < 2; list++) {
      Path classes = target.resolve(list == 0 ? "classes" : "test-classes");
      for (Path aar : readList(Paths.get(args[4 + list]))) {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = aarDir.resolve(String.format("%03d-%s", n++, name));
        unpackAar(aar, dir, classes);
        makeAaptV1Compatible(dir.resolve("res"));
        addIfPresent(resArgs, "-S", dir.resolve("res"));
        addIfPresent(assetArgs, "-A", dir.resolve("assets"));
        Path libManifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(libManifest)) {
          String pkg = manifestPackage(libManifest);
          if (!pkg.isEmpty() && !pkg.equals(appPackage)) packages.add(pkg);
        }
      }
    }
    System.out.println("[android] unpacked " + n + " AARs; R packages: " + appPackage + " " + packages);

    List<String> cmd = new ArrayList<>(List.of(
        System.getenv().getOrDefault("AAPT", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString()));
    cmd.addAll(resArgs);
    cmd.addAll(assetArgs);
    cmd.addAll(List.of("-J", genDir.toString(), "-F", apk.toString()));
    if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
  }

  /** Paths written by dependency:build-classpath (separated by the platform path separator). */
  static List<Path> readList(Path file) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.exists(file)) return out;
    for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
      if (s.endsWith(".aar")) out.add(Paths.get(s));
    }
    return out;
  }

  static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        String name = e.getName();
        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
          extractJar(new ZipInputStream(zin) { @Override public void close() {} }, classes);
        } else {
          Path out = safeResolve(dir, name);
          Files.createDirectories(out.getParent());
          Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void extractJar(ZipInputStream jar, Path classes) throws IOException {
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
      Path out = safeResolve(classes, e.getName());
      Files.createDirectories(out.getParent());
      Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static Path safeResolve(Path dir, String entry) {
    Path out = dir.resolve(entry).normalize();
    if (!out.startsWith(dir)) throw new IllegalArgumentException("bad zip entry " + entry);
    return out;
  }

  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

  /**
   * AAR resources are written for aapt2. Three aapt2-only forms are rewritten losslessly for aapt v1:
   *  - a layout using @id/x before the @+id/x that creates it ("No resource found that matches the
   *    given name (at 'checkedButton' with value '@id/...')"): every @+id is declared in values/aapt1-ids.xml;
   *  - {@code <id name="x"/>} in values ("Found tag id where item is expected") -> {@code <item type="id" .../>};
   *  - {@code <attr format="..." name="android:x"/>} in a declare-styleable ("Attribute "android:x" has
   *    already been defined") -> format dropped.
   * What cannot be rewritten (android:lStar, @android:color/system_*, <macro>) needs older library versions.
   */
  static void makeAaptV1Compatible(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    Set<String> ids = new TreeSet<>();
    try (var all = Files.walk(res)) {
      for (Path f : (Iterable<Path>) all.filter(x -> x.toString().endsWith(".xml")
          && !x.getParent().getFileName().toString().startsWith("values"))::iterator) {
        Matcher m = PLUS_ID.matcher(Files.readString(f));
        while (m.find()) ids.add(m.group(1));
      }
    }
    if (!ids.isEmpty()) {
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
      Files.createDirectories(res.resolve("values"));
      Files.writeString(res.resolve("values/aapt1-ids.xml"), sb.append("</resources>\n"));
    }
    try (var dirs = Files.list(res)) {
      for (Path dir : (Iterable<Path>) dirs.filter(d -> d.getFileName().toString().startsWith("values"))::iterator) {
        try (var files = Files.list(dir)) {
          for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
            String xml = Files.readString(f);
            String out = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
            out = ATTR_TAG.matcher(out).replaceAll(m -> Matcher.quoteReplacement(
                m.group().contains("name=\"android:") ? FORMAT.matcher(m.group()).replaceAll("") : m.group()));
            if (!out.equals(xml)) Files.writeString(f, out);
          }
        }
      }
    }
  }

  static String manifestPackage(Path manifest) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile())
        .getDocumentElement().getAttribute("package");
  }

  static void addIfPresent(List<String> args, String flag, Path dir) throws IOException {
    if (Files.isDirectory(dir)) {
      try (var s = Files.list(dir)) {
        if (s.findAny().isPresent()) { args.add(flag); args.add(dir.toString()); }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }
}
