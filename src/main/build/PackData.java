// Build step (run from the pom as `java PackData.java IN_DIR OUT_FILE`): packs the plain data files under IN_DIR into the
// ResLoader package format: "xxxx" and "1000", the entry count, then per file a u16 name length, the name and a u32 size
// (all of these little-endian and every byte inverted), then the file contents as they are, in the same order.
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class PackData {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(in)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        ByteArrayOutputStream head = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
        head.write(inv("xxxx1000".getBytes("UTF-8")));
        head.write(inv(le(files.size(), 4)));
        for (Path f : files) {
            byte[] name = in.relativize(f).toString().replace('\\', '/').toLowerCase().getBytes("UTF-8");
            byte[] data = Files.readAllBytes(f);
            head.write(inv(le(name.length, 2)));
            head.write(inv(name));
            head.write(inv(le(data.length, 4)));
            body.write(data);
        }
        Path out = Paths.get(args[1]);
        Files.createDirectories(out.toAbsolutePath().getParent());
        try (OutputStream o = Files.newOutputStream(out)) { head.writeTo(o); body.writeTo(o); }
    }

    static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    static byte[] inv(byte[] b) {
        for (int i = 0; i < b.length; i++) b[i] ^= (byte) 0xFF;
        return b;
    }
}
