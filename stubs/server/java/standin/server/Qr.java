// Stand-in for the app's servers, for local runs and tests: not the real service.
// A minimal QR code encoder (byte mode, error correction level L, versions 1 to 5, mask 0) and
// the PNG pictures the stand-in server sends: QR codes and plain solid-colour images.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.imageio.ImageIO;

final class Qr {
    // Data and error-correction codewords of versions 1-5 at level L (one block each).
    private static final int[] DATA = {0, 19, 34, 55, 80, 108};
    private static final int[] ECC = {0, 7, 10, 15, 20, 26};

    private Qr() {
    }

    /** Dark/light modules of a QR code holding text (at most 106 UTF-8 bytes). */
    static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int ver = 1;
        while (ver <= 5 && bytes.length > DATA[ver] - 2) ver++;
        if (ver > 5) throw new IllegalArgumentException("text too long for the QR encoder");
        int dataLen = DATA[ver];
        // Bit stream: mode 0100, 8-bit count, the bytes, terminator, then pad codewords.
        byte[] data = new byte[dataLen];
        int[] pos = {0};
        put(data, pos, 4, 4);
        put(data, pos, bytes.length, 8);
        for (byte b : bytes) put(data, pos, b & 0xFF, 8);
        put(data, pos, 0, Math.min(4, dataLen * 8 - pos[0]));
        pos[0] = (pos[0] + 7) / 8 * 8;
        for (int k = pos[0] / 8, pad = 0; k < dataLen; k++, pad++) data[k] = (byte) (pad % 2 == 0 ? 0xEC : 0x11);
        byte[] ecc = remainder(data, divisor(ECC[ver]));
        byte[] all = new byte[dataLen + ecc.length];
        System.arraycopy(data, 0, all, 0, dataLen);
        System.arraycopy(ecc, 0, all, dataLen, ecc.length);

        int size = 17 + 4 * ver;
        boolean[][] m = new boolean[size][size];
        boolean[][] fn = new boolean[size][size];
        for (int k = 0; k < size; k++) {
            set(m, fn, 6, k, k % 2 == 0);
            set(m, fn, k, 6, k % 2 == 0);
        }
        finder(m, fn, 3, 3);
        finder(m, fn, size - 4, 3);
        finder(m, fn, 3, size - 4);
        if (ver > 1) {
            int c = size - 7;
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++) set(m, fn, c + dx, c + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
        // Format bits: level L (01), mask 0, BCH(15,5), masked with 0x5412.
        int fmt = 1 << 3;
        int rem = fmt;
        for (int k = 0; k < 10; k++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (fmt << 10 | rem) ^ 0x5412;
        for (int k = 0; k <= 5; k++) set(m, fn, 8, k, bit(bits, k));
        set(m, fn, 8, 7, bit(bits, 6));
        set(m, fn, 8, 8, bit(bits, 7));
        set(m, fn, 7, 8, bit(bits, 8));
        for (int k = 9; k < 15; k++) set(m, fn, 14 - k, 8, bit(bits, k));
        for (int k = 0; k < 8; k++) set(m, fn, size - 1 - k, 8, bit(bits, k));
        for (int k = 8; k < 15; k++) set(m, fn, 8, size - 15 + k, bit(bits, k));
        set(m, fn, 8, size - 8, true);
        // Data in the zigzag order, then mask 0 ((x + y) even is flipped) on data modules.
        int n = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!fn[y][x] && n < all.length * 8) {
                        m[y][x] = ((all[n >>> 3] >>> (7 - (n & 7))) & 1) != 0;
                        n++;
                    }
                }
            }
        }
        // Mask 0 is applied every time. The QR standard has encoders try all eight masks and keep
        // the one with the lowest penalty score. The code still decodes, because the format bits
        // written above name mask 0.
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (!fn[y][x] && (x + y) % 2 == 0) m[y][x] = !m[y][x];
        return m;
    }

    private static boolean bit(int v, int k) {
        return ((v >>> k) & 1) != 0;
    }

    private static void put(byte[] data, int[] pos, int val, int len) {
        for (int k = len - 1; k >= 0; k--, pos[0]++)
            if (((val >>> k) & 1) != 0) data[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
    }

    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] m, boolean[][] fn, int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy;
                int d = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && x < m.length && y >= 0 && y < m.length) set(m, fn, x, y, d != 2 && d != 4);
            }
    }

    // Reed-Solomon over GF(256) with the polynomial 0x11D.
    private static byte[] divisor(int degree) {
        byte[] r = new byte[degree];
        r[degree - 1] = 1;
        int root = 1;
        for (int k = 0; k < degree; k++) {
            for (int j = 0; j < degree; j++) {
                r[j] = (byte) mul(r[j] & 0xFF, root);
                if (j + 1 < degree) r[j] ^= r[j + 1];
            }
            root = mul(root, 2);
        }
        return r;
    }

    private static byte[] remainder(byte[] data, byte[] div) {
        byte[] r = new byte[div.length];
        for (byte b : data) {
            int f = (b ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int k = 0; k < r.length; k++) r[k] ^= (byte) mul(div[k] & 0xFF, f);
        }
        return r;
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int k = 7; k >= 0; k--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> k) & 1) * x;
        }
        return z;
    }

    /** A PNG of the QR code for text: 6 pixels a module and a 4-module quiet zone. */
    static byte[] png(String text) {
        boolean[][] m = encode(text);
        int scale = 6, quiet = 4, side = (m.length + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++) {
                int my = y / scale - quiet, mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        return toPng(img);
    }

    /** A PNG of one solid colour. */
    static byte[] solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        Arrays.fill(row, rgb);
        for (int y = 0; y < h; y++) img.setRGB(0, y, w, 1, row, 0, w);
        return toPng(img);
    }

    private static byte[] toPng(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
