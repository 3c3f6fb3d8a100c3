// Rewrites class files compiled against the old Android support library so that they run against
// androidx (what Jetifier does, for the few classes the BGA banner / refresh-layout AARs use).
// Run by resources.sh after the AARs are unzipped:  java -cp 'asm.jar:asm-commons.jar' build-tools/Jetify.java DIR...
// Each .class under each DIR is rewritten in place; it fails if an android.support name is left unmapped.
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Exact class names in JVM internal form, with slashes and no '$'. REMAPPER finds nested
     * classes through their outer class, so only top-level classes need an entry here.
     */
    static final Map<String, String> MAP = new HashMap<>();
    static {
        String[][] m = {
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
            {"android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/FragmentPagerAdapter", "androidx/fragment/app/FragmentPagerAdapter"},
            {"android/support/v4/app/FragmentStatePagerAdapter", "androidx/fragment/app/FragmentStatePagerAdapter"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"android/support/v7/widget/StaggeredGridLayoutManager", "androidx/recyclerview/widget/StaggeredGridLayoutManager"},
        };
        for (String[] e : m) MAP.put(e[0], e[1]);
    }

    /**
     * Sorted and free of duplicates, so the final error lists each missing name once and in order.
     * REMAPPER fills it, and main reads it after every file is done.
     */
    static final Set<String> unmapped = new TreeSet<>();

    static final Remapper REMAPPER = new Remapper() {
        @Override public String map(String name) {
            // Returning null leaves the name unchanged, so names outside the support library pass
            // through untouched.
            if (!name.startsWith("android/support/")) return null;
            // Annotations move by prefix with no table. 27 is the length of the old prefix, so
            // android/support/annotation/NonNull becomes androidx/annotation/NonNull.
            if (name.startsWith("android/support/annotation/")) return "androidx/annotation/" + name.substring(27);
            int i = name.indexOf('$');
            // A nested class is looked up by its outer name. For
            // android/support/v7/widget/RecyclerView$Adapter, the name is cut at the '$',
            // RecyclerView is mapped, and $Adapter is appended again.
            String to = MAP.get(i < 0 ? name : name.substring(0, i));
            // An unknown name is recorded and left as it is. The class is still written, and the
            // run fails only after all files are processed.
            if (to == null) { unmapped.add(name); return null; }
            return i < 0 ? to : to + name.substring(i);
        }
    };

    public static void main(String[] args) throws Exception {
        int changed = 0;
        for (String dir : args) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                // Paths are collected before any rewrite, and the try closes the walk's directory
                // handles.
                files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : files) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 turns each byte into one char, so this finds the ASCII prefix in the
                // raw constant pool. Classes without the prefix are skipped and not counted.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                // With flags 0 nothing is recomputed, so stack sizes and frames are copied from
                // the input, with the type names inside them remapped.
                ClassWriter w = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(w, REMAPPER), 0);
                Files.write(p, w.toByteArray());
                changed++;
            }
        }
        if (!unmapped.isEmpty()) {
            System.err.println("Jetify: no androidx name for " + unmapped);
            System.exit(1);
        }
        System.out.println("Jetify: " + changed + " classes rewritten to androidx");
    }
}
